/*
 * Declares what an exercise view model offers: binding a context and exercise meta model, exposing
 * exercise events as mutable LiveData, attaching an activity and loading an exercise.
 */
package com.liulishuo.vira.exercises.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.liulishuo.model.exercises.ModularExerciseMetaModel;
import com.liulishuo.ui.activity.BaseActivity;
import com.liulishuo.vira.exercises.model.ExerciseEvent;

import java.lang.ref.WeakReference;

import kotlin.Metadata;

@Metadata
public interface ExerciseViewModelContract {
    /**
     * The context arrives as a WeakReference, so this reference alone does not keep it from being
     * collected.
     */
    void bindContext(WeakReference<Context> weakReference, ModularExerciseMetaModel modularExerciseMetaModel);

    MutableLiveData<ExerciseEvent> getExerciseLiveData();

    void attachActivity(BaseActivity activity);

    void loadExercise(ModularExerciseMetaModel modularExerciseMetaModel);
}
