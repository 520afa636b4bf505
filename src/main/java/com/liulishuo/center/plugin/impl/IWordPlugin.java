/*
 * Plugin contract for word lookups: fetching universal word data and translations, opening word
 * detail, notebook and review pages, checking favorite and saved state, and offline lookup.
 * Getters hand out nested helpers for the word cache, the sync store, the WSD fetcher and the
 * floating music control. DefaultImpls.attach forwards to Plugin.PluginHelper.attach.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.word.EntryType;
import com.liulishuo.model.word.popup.PopupState;
import com.liulishuo.model.word.universal.GetWordUniversalResponseModel;
import com.liulishuo.model.word.universal.WordDetailModel;
import com.liulishuo.model.word.wsd.WsdDefinition;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Metadata;
import kotlin.Pair;

@Metadata
public interface IWordPlugin extends Plugin {

    /**
     * There is one shared instance behind a private constructor, so callers can match it by
     * identity. Its stack trace is filled when the class initializes, not where it is thrown.
     */
    @Metadata
    public static final class WordNotFoundException extends RuntimeException {
        public static final WordNotFoundException INSTANCE = new WordNotFoundException();

        private WordNotFoundException() {
        }
    }

    @Metadata
    public interface WordSyncStore {
        boolean isSameEntry(String first, String second);

        Single<Set<String>> filterSyncedWords(Set<String> words);

        void markSynced(String word);

        void remove(String word);

        void sync();
    }

    @Metadata
    public interface WsdFetcher {
        Single<PopupState> fetchWsdDefinition(String word, WsdDefinition definition);
    }

    @Metadata
    public interface WordCache {
        void setCacheEnabled(boolean enabled);

        /**
         * Takes word-integer pairs as a batch and reports a boolean result, while hasWordAt checks
         * a single word against one integer.
         */
        boolean saveWordPairs(List<Pair<String, Integer>> entries);

        /**
         * Returns the count as a Single<Integer>, unlike the synchronous hasWordAt.
         */
        Single<Integer> countCachedWord(String word);

        void evictWord(String word);

        void flush();

        boolean hasWordAt(String word, int value);
    }

    @Metadata
    public final class DefaultImpls {
        public static void attach(IWordPlugin iWordPlugin) {
            Plugin.PluginHelper.attach(iWordPlugin);
        }
    }

    /**
     * The floating music controller that the host shows over its pages.
     */
    @Metadata
    public interface MusicPlugin {
        void setFloatViewVisible(boolean visible);

        void disableScrollInParent(boolean disable);
    }

    MusicPlugin getMusicPlugin();

    WordCache getWordCache();

    WordSyncStore getWordSyncStore();

    WsdFetcher getWsdFetcher();

    Single<GetWordUniversalResponseModel> fetchUniversalWord(List<String> words);

    Single<Map<String, String>> fetchWordTranslations(List<String> words);

    void openWordDetail(Context context, String word, EntryType entryType);

    /**
     * showWordDetail takes an already loaded WordDetailModel and a favorite flag, while
     * openWordDetail takes only the word and entry type.
     */
    void showWordDetail(Context context, String word, WordDetailModel wordDetailModel, boolean isFavorite, EntryType entryType);

    void openWordNotebook(Context context);

    void openWordReview(Context context);

    void setWordFavorite(Context context, String word, boolean isFavorite);

    Single<Boolean> checkWordFavorite(Context context, String word);

    Single<Boolean> checkWordSaved(Context context, String word);

    boolean isWordOffline(Context context, String word);
}
