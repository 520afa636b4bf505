package com.liulishuo.center.plugin.iml;

import android.content.Context;

import com.google.gson.JsonObject;
import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.ui.activity.BaseActivity;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Deferred;

import rx.Observable;

public interface IIntroPlugin extends Plugin {
    /**
     * intro 所有可能的环节
     */
    enum IntroStage {
        USER_INFO_COLLECT,
        WORD_TEST,
        DIFFICULTY_CHOOSE,
        DIFFICULTY_CHOOSE_NO_SALE,
        VOUCHER_CONSUME,
        PROCESS_FAILED
    }

    Observable<IntroStage> getIntroStageObservable(BaseActivity activity, boolean isLaunchPage);

    Observable<List<String>> getIntroTags();

    /**
     * Suspend-style call: it takes the caller's Continuation and returns the result or a
     * suspension marker.
     */
    Object checkIntroRequired(Continuation<? super Boolean> p0);

    void setIntroStage(Context context, IntroStage introStage);

    Object getIntroStage(Continuation<? super IntroStage> p0);

    Object shouldSkipIntro(Continuation<? super Boolean> p0);

    Object fetchIntroConfig(Continuation<? super Deferred<JsonObject>> p0);

    public final static class IntroPluginDefaults {
        /**
         * Default-argument bridge: bit 2 of mask marks the second argument as omitted, so false
         * replaces isLaunchPage. For example, mask = 2 gives false and mask = 0 passes isLaunchPage through. A non-null handler
         * means a super call, which always throws.
         */
        public static Observable getIntroStageObservable(IIntroPlugin iIntroPlugin, BaseActivity baseActivity, boolean isLaunchPage, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getIntroStageObservable");
            } else {
                return iIntroPlugin.getIntroStageObservable(baseActivity, (mask & 2) != 0 ? false : isLaunchPage);
            }
        }
    }
}
