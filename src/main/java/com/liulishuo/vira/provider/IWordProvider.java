/*
 * ARouter service that fetches example sentences for a word list as Singles. getSentencesMaterial
 * also sends a count and a source string, while getSentencesRandomly sends only the words.
 */
package com.liulishuo.vira.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.liulishuo.model.word.sentence.SentencesMaterialModel;
import com.liulishuo.model.word.sentence.SentencesRandomlyModel;

import io.reactivex.Single;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface IWordProvider extends IProvider {
    Single<SentencesMaterialModel> getSentencesMaterial(List<String> words, int count, String source);

    Single<SentencesRandomlyModel> getSentencesRandomly(List<String> words);
}
