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

    Observable<IntroStage> getIntroStageObservable(BaseActivity activity, boolean isLanuchPage);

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
         * Default-argument bridge: bit 2 of i marks the second argument as omitted, so false
         * replaces z. For example, i = 2 gives false and i = 0 passes z through. A non-null obj
         * means a super call, which always throws.
         */
        public static Observable getIntroStageObservable(IIntroPlugin iIntroPlugin, BaseActivity baseActivity, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getIntroStageObservable");
            } else {
                return iIntroPlugin.getIntroStageObservable(baseActivity, (i & 2) != 0 ? false : z);
            }
        }
    }
}
