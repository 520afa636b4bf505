/*
 * Provides one instance per feature interface, each created lazily on the first getter call and
 * cached in a static field. A getter first asks PluginLoader for a fixed implementation class name
 * and casts the result. When that class cannot be loaded, the getter falls back to a
 * PluginProxyHandler proxy, whose methods return annotation values or zero, false or null. The
 * proxy is never null, so no getter returns null. Whichever object is cached first is kept for the
 * life of the process, so a fallback is never retried.
 */
package com.liulishuo.center.plugin;

import com.liulishuo.center.plugin.impl.AppFeaturePlugin;
import com.liulishuo.center.plugin.impl.BookFeaturePlugin;
import com.liulishuo.center.plugin.impl.ExercisePlugin;
import com.liulishuo.center.plugin.impl.GoodsPlugin;
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper;
import com.liulishuo.center.plugin.impl.IWordPlugin;
import com.liulishuo.center.plugin.impl.IntroStagePlugin;
import com.liulishuo.center.plugin.impl.LinkPlugin;
import com.liulishuo.center.plugin.impl.LoginPlugin;
import com.liulishuo.center.plugin.impl.MessageCenterPlugin;
import com.liulishuo.center.plugin.impl.TopicSubscriber;
import com.liulishuo.center.plugin.impl.ReadingWithActions;
import com.liulishuo.center.plugin.impl.TodayPlugin;

public final class PluginRegistry2 {


    /**
     * Cached book instance; null only until the first getBookPlugin call.
     */
    private static BookFeaturePlugin bookPlugin;

    public static BookFeaturePlugin getBookPlugin() {

        // Runs only on the first call, because both outcomes below leave the field non-null.
        if (bookPlugin == null) {
            // A class that loads but does not implement BookFeaturePlugin throws ClassCastException here
            // rather than falling back.
            bookPlugin = (BookFeaturePlugin) PluginLoader.loadPlugin("com.liulishuo.vira.book.BookPlugin");

            // Null means the class was missing or failed to construct; the proxy gives callers
            // default answers instead.
            if (bookPlugin == null) {
                bookPlugin = PluginProxyHandler.newInstance(BookFeaturePlugin.class);
            }
        }

        return bookPlugin;
    }

    private static MessageCenterPlugin notificationPlugin;

    /**
     * Tries the class named NotificationPlugin, otherwise caches a MessageCenterPlugin proxy.
     */
    public static MessageCenterPlugin getNotificationPlugin() {

        if (notificationPlugin == null) {
            notificationPlugin = (MessageCenterPlugin) PluginLoader.loadPlugin("com.liulishuo.vira.notification.NotificationPlugin");

            if (notificationPlugin == null) {
                notificationPlugin = PluginProxyHandler.newInstance(MessageCenterPlugin.class);
            }
        }

        return notificationPlugin;
    }

    private static AppFeaturePlugin appPlugin;

    /**
     * Same load-then-proxy pattern for AppFeaturePlugin, trying the class named AppPlugin.
     */
    public static AppFeaturePlugin getAppPlugin() {

        if (appPlugin == null) {
            appPlugin = (AppFeaturePlugin) PluginLoader.loadPlugin("com.liulishuo.vira.AppPlugin");

            if (appPlugin == null) {
                appPlugin = PluginProxyHandler.newInstance(AppFeaturePlugin.class);
            }
        }

        return appPlugin;
    }

    private static LoginPlugin loginPlugin;

    /**
     * LoginPlugin is both the returned interface and the simple name of the class tried by
     * reflection, which sits in another package.
     */
    public static LoginPlugin getLoginPlugin() {

        if (loginPlugin == null) {
            loginPlugin = (LoginPlugin) PluginLoader.loadPlugin("com.liulishuo.vira.login.LoginPlugin");

            if (loginPlugin == null) {
                loginPlugin = PluginProxyHandler.newInstance(LoginPlugin.class);
            }
        }

        return loginPlugin;
    }

    private static GoodsPlugin minePlugin;

    /**
     * Returns a GoodsPlugin, loaded from the class named MinePlugin when that class is present.
     */
    public static GoodsPlugin getMinePlugin() {

        if (minePlugin == null) {
            minePlugin = (GoodsPlugin) PluginLoader.loadPlugin("com.liulishuo.vira.mine.MinePlugin");

            if (minePlugin == null) {
                minePlugin = PluginProxyHandler.newInstance(GoodsPlugin.class);
            }
        }

        return minePlugin;
    }

    private static TopicSubscriber payPlugin;

    /**
     * Returns a TopicSubscriber, loaded from the class named PayPlugin when that class is present.
     */
    public static TopicSubscriber getPayPlugin() {

        if (payPlugin == null) {
            payPlugin = (TopicSubscriber) PluginLoader.loadPlugin("com.liulishuo.vira.pay.PayPlugin");

            if (payPlugin == null) {
                payPlugin = PluginProxyHandler.newInstance(TopicSubscriber.class);
            }
        }

        return payPlugin;
    }

    private static ExercisePlugin exercisesPlugin;

    /**
     * Returns an ExercisePlugin from the class named ExercisesPlugin, or a proxy.
     */
    public static ExercisePlugin getExercisesPlugin() {

        if (exercisesPlugin == null) {
            exercisesPlugin = (ExercisePlugin) PluginLoader.loadPlugin("com.liulishuo.vira.exercises.ExercisesPlugin");

            if (exercisesPlugin == null) {
                exercisesPlugin = PluginProxyHandler.newInstance(ExercisePlugin.class);
            }
        }

        return exercisesPlugin;
    }

    private static IWordPlugin wordPlugin;

    /**
     * Returns an IWordPlugin from the class named WordPlugin, or a proxy.
     */
    public static IWordPlugin getWordPlugin() {

        if (wordPlugin == null) {
            wordPlugin = (IWordPlugin) PluginLoader.loadPlugin("com.liulishuo.vira.word.WordPlugin");

            if (wordPlugin == null) {
                wordPlugin = PluginProxyHandler.newInstance(IWordPlugin.class);
            }
        }

        return wordPlugin;
    }

    private static IntroStagePlugin introPlugin;

    /**
     * Returns an IntroStagePlugin from the class named IntroPlugin, or a proxy.
     */
    public static IntroStagePlugin getIntroPlugin() {

        if (introPlugin == null) {
            introPlugin = (IntroStagePlugin) PluginLoader.loadPlugin("com.liulishuo.vira.intro.IntroPlugin");

            if (introPlugin == null) {
                introPlugin = PluginProxyHandler.newInstance(IntroStagePlugin.class);
            }
        }

        return introPlugin;
    }

    private static ReadingWithActions studyPlugin;

    /**
     * Returns a ReadingWithActions from the class named StudyPlugin, or a proxy.
     */
    public static ReadingWithActions getStudyPlugin() {

        if (studyPlugin == null) {
            studyPlugin = (ReadingWithActions) PluginLoader.loadPlugin("com.liulishuo.vira.study.StudyPlugin");

            if (studyPlugin == null) {
                studyPlugin = PluginProxyHandler.newInstance(ReadingWithActions.class);
            }
        }

        return studyPlugin;
    }

    private static LinkPlugin webPlugin;

    /**
     * Returns a LinkPlugin from the class named WebPlugin, or a proxy.
     */
    public static LinkPlugin getWebPlugin() {

        if (webPlugin == null) {
            webPlugin = (LinkPlugin) PluginLoader.loadPlugin("com.liulishuo.vira.web.WebPlugin");

            if (webPlugin == null) {
                webPlugin = PluginProxyHandler.newInstance(LinkPlugin.class);
            }
        }

        return webPlugin;

    }

    private static GoodsSkuWrapper studyTimePlugin;

    /**
     * Returns a GoodsSkuWrapper from the class named StudyTimePlugin, or a proxy.
     */
    public static GoodsSkuWrapper getStudyTimePlugin() {

        if (studyTimePlugin == null) {
            studyTimePlugin = (GoodsSkuWrapper) PluginLoader.loadPlugin("com.liulishuo.vira.studytime.StudyTimePlugin");

            if (studyTimePlugin == null) {
                studyTimePlugin = PluginProxyHandler.newInstance(GoodsSkuWrapper.class);
            }
        }

        return studyTimePlugin;
    }

    private static TodayPlugin todayPlugin;

    /**
     * Returns a TodayPlugin from the class with the same simple name, or a proxy.
     */
    public static TodayPlugin getTodayPlugin() {

        if (todayPlugin == null) {
            todayPlugin = (TodayPlugin) PluginLoader.loadPlugin("com.liulishuo.vira.today.TodayPlugin");

            if (todayPlugin == null) {
                todayPlugin = PluginProxyHandler.newInstance(TodayPlugin.class);
            }
        }

        return todayPlugin;
    }


}
