/*
 * Plugin contract for exercise flows: launching and opening exercises, saving and fetching
 * results, loading exercise metadata and uploading word results. Its methods return several async
 * forms side by side: RxJava 2 Single and Disposable, RxJava 1 Observable, coroutine Deferred and
 * Retrofit Call. Callers must use the library each signature names. DefaultImpls gives Java an
 * entry point that fills Kotlin-style omitted arguments for launchModularExercise, plus an attach
 * that forwards to Plugin.PluginHelper.attach.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.exercises.ExerciseMetaModel;
import com.liulishuo.model.exercises.GetReviewBlockProgressResponseModel;
import com.liulishuo.model.exercises.ModularExerciseMetaModel;
import com.liulishuo.model.exercises.ModularExerciseType;
import com.liulishuo.model.exercises.PickWordSourceType;
import com.liulishuo.model.exercises.UserExerciseResultDetailModel;
import com.liulishuo.model.exercises.UserExerciseResultRspModel;
import com.liulishuo.model.exercises.WordResultModel;
import com.liulishuo.model.web.WordResultCallbackParamsModel;
import com.liulishuo.model.web.WordReviewCallbackParamsModel;
import com.liulishuo.ui.activity.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Deferred;

import retrofit2.Call;

import rx.Observable;

@Metadata
public interface ExercisePlugin extends Plugin {

    /* Default-argument bridge for Kotlin callers. */
    @Metadata
    public final class DefaultImpls {
        /**
         * Fills omitted trailing arguments from the bitmask, where bit 4 stands for num and bit 8
         * for onFinish, then calls the real method. For example, mask 12 calls
         * launchModularExercise(context, model, null, null), while mask 4 nulls only num and keeps
         * the passed onFinish.
         */
        public static void launchModularExercise$default(ExercisePlugin exercisePlugin, Context context, ModularExerciseMetaModel modularExerciseMetaModel, Integer num, Function0 onFinish, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 4) != 0) {
                    num = null;
                }
                if ((mask & 8) != 0) {
                    onFinish = null;
                }
                // Context and model pass through unchanged, since no mask bit covers them.
                exercisePlugin.launchModularExercise(context, modularExerciseMetaModel, num, onFinish);
                return;
            }
            // Thrown only when handler is non-null, meaning a super call with defaults.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchModularExercise");
        }

        /**
         * Registration goes through the shared Plugin.PluginHelper, not through anything defined
         * in this interface.
         */
        public static void attach(ExercisePlugin exercisePlugin) {
            Plugin.PluginHelper.attach(exercisePlugin);
        }
    }

    Single<GetReviewBlockProgressResponseModel> getReviewBlockProgress();

    WordResultCallbackParamsModel getWordResultParams();

    WordReviewCallbackParamsModel getWordReviewParams();

    Single<ModularExerciseMetaModel> uploadWordResults(List<WordResultModel> wordResults);

    Disposable startExercise(Context context, int exerciseId, int type, String source);

    /**
     * Unlike startExercise, this takes no type argument and adds an onFinish callback of type
     * Function0<Unit>.
     */
    Disposable startExerciseWithCallback(Context context, int exerciseId, String source, Function0<Unit> onFinish);

    Single<List<String>> filterExerciseWords(ModularExerciseMetaModel modularExerciseMetaModel, List<String> words);

    void saveExerciseResult(Context context, int exerciseId, int type, String source, int score, List<Boolean> results);

    void openExercise(Context context, int exerciseId, String source, ExerciseMetaModel exerciseMetaModel);

    /**
     * num and onFinish must accept null here, because the default bridge passes null for either
     * one when it is omitted.
     */
    void launchModularExercise(Context context, ModularExerciseMetaModel modularExerciseMetaModel, Integer num, Function0<Unit> onFinish);

    void launchExerciseType(Context context, ModularExerciseType modularExerciseType);

    void launchPickWordSource(Context context, Map<PickWordSourceType, String> sources, String first, String second, String third);

    void openWordSource(Context context, Map<PickWordSourceType, String> sources, String first, String second, String third);

    void showExerciseDialog(BaseActivity activity, Function0<Unit> onConfirm, Function0<Unit> onCancel);

    Single<Boolean> isExerciseDone(String id);

    Single<Boolean> isExerciseCached(String id);

    Deferred<UserExerciseResultDetailModel> getExerciseResultDetail(int exerciseId, int type, String source);

    /**
     * Returns a Retrofit Call, which does no request until the caller executes or enqueues it;
     * getExerciseResult gives the same result type as a Deferred instead.
     */
    Call<UserExerciseResultRspModel> fetchExerciseResult(int exerciseId, String source);

    Deferred<UserExerciseResultRspModel> getExerciseResult(int exerciseId, String source);

    Deferred<ExerciseMetaModel> getExerciseMeta(int exerciseId, String source);

    /**
     * The same exercise-meta lookup, keyed by exerciseId and source, is offered as a Deferred, an
     * RxJava 1 Observable and an RxJava 2 Single; pick the one that matches the caller's stack.
     */
    Observable<ExerciseMetaModel> observeExerciseMeta(int exerciseId, String source);

    Single<ExerciseMetaModel> loadExerciseMeta(int exerciseId, String source);

    String getExerciseTitle(Context context, int exerciseId);

    Single<Boolean> checkExerciseMeta(int exerciseId, String source);

    void sync();
}
