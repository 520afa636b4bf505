/*
 * Plugin contract for today's article and reading content, with RxJava 1 lookups for actions,
 * reading items and audio. Two default methods supply behavior that implementers may keep or
 * override. DefaultImpls fills the animate default for jumpToTodayArticle.
 */
package com.liulishuo.center.plugin.impl;

import android.app.Activity;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.today.ActionsModel;
import com.liulishuo.model.today.AudioModel;
import com.liulishuo.model.today.ReadingItemModel;
import com.liulishuo.ui.activity.BaseActivity;

import java.util.Map;

import kotlin.Metadata;

import rx.Observable;

@Metadata
public interface TodayPlugin extends Plugin {

    /* Default-argument bridge for Kotlin callers. */
    @Metadata
    public final class DefaultImpls {
        /**
         * Mask bit 2 sets animate to true when it is omitted; for example, mask 2 calls
         * jumpToTodayArticle(activity, true).
         */
        public static void jumpToTodayArticle$default(TodayPlugin todayPlugin, BaseActivity activity, boolean animate, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    animate = true;
                }
                todayPlugin.jumpToTodayArticle(activity, animate);
                return;
            }
            // A non-null handler means a super call with defaults, which is rejected.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: jumpToTodayArticle");
        }

        public static void attach(TodayPlugin todayPlugin) {
            Plugin.PluginHelper.attach(todayPlugin);
        }
    }

    Class<?> getTodayArticleActivityClass();

    boolean isTodayArticleEnabled();

    void openTodayArticle(Activity activity, long journalId, Map<String, String> params);

    Observable<ActionsModel> getArticleActions(long journalId, String source);

    void jumpToTodayArticle(BaseActivity activity, boolean animate);

    Observable<ReadingItemModel> getReadingItem(String articleId);

    Observable<AudioModel> getAudio(String mediaId);

    /**
     * The user's subscription has not started yet: says from which day it runs.
     */
    default void showNotStarted(Activity activity, long startedAt, Map<String, String> umsContext) {
        // startedAt is read as epoch milliseconds and printed in the device's default time zone
        // and locale, so 0 gives 1970-01-01 in UTC but 1969-12-31 in zones west of UTC.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(startedAt));
        // Toast creation needs a thread with a Looper, so call this from the UI thread; the
        // formatted date fills the template string's argument.
        android.widget.Toast.makeText(activity, activity.getString(com.liulishuo.center.R.string.center_subscription_not_started_template, day),
                android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * The book is read in the user's study plan: opens the plan tab.
     */
    default void startBookPlan(Activity activity, long planId, Map<String, String> umsContext) {
        // Routes through the plugin returned by PluginRegistry2.getAppPlugin() to its home PLAN
        // tab; planId and umsContext are not passed on.
        com.liulishuo.center.plugin.PluginRegistry2.getAppPlugin().openHomeTab(activity, com.liulishuo.model.common.HomeTabType.PLAN);
    }
}
