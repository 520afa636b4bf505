/*
 * Plugin contract for reading items: resolving journal ids, opening items, categories and
 * articles, and observing reading time as an RxJava 1 stream.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.today.ActionsModel;
import com.liulishuo.model.today.ReadingItemModel;
import com.liulishuo.model.web.JournalType;

import kotlin.Metadata;

import rx.Observable;

@Metadata
public interface ReadingWithActions extends Plugin {

    @Metadata
    public final class DefaultImpls {
        public static void attach(ReadingWithActions readingWithActions) {
            Plugin.PluginHelper.attach(readingWithActions);
        }
    }

    /**
     * Yields the long journal id that observeReadingTime takes, derived from an article id string
     * and a JournalType.
     */
    long getJournalId(String articleId, JournalType journalType);

    void openReadingItem(Context context, ReadingItemModel readingItemModel, ActionsModel actionsModel);

    /**
     * Same as openReadingItem, plus an int column position.
     */
    void openReadingItemAt(Context context, ReadingItemModel readingItemModel, ActionsModel actionsModel, int columnPosition);

    Observable<Long> observeReadingTime(long journalId);

    void openCategory(Context context, String paragraph, int position);

    void openArticle(Context context, String url, String title);
}
