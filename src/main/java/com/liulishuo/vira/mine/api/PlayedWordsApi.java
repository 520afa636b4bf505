/*
 * Reads played-word data under JUDT_V2 through RxJava 2: a summary with no parameters, and a word
 * list shaped by a caller-built query map.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.mine.model.PlayedWordsModel;
import com.liulishuo.vira.mine.model.PlayedWordsSummaryModel;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface PlayedWordsApi {
    @GET("modular_exercise/played_words_summary")
    Observable<PlayedWordsSummaryModel> getPlayedWordsSummary();

    /**
     * Each map entry becomes one query parameter of the request.
     */
    @GET("modular_exercise/played_words")
    Observable<PlayedWordsModel> getPlayedWords(@QueryMap HashMap<String, Object> hashMap);
}
