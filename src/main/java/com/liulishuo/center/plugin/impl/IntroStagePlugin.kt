/*
 * Declares the plugin contract for an intro stage: its states, a way to show it, and accessors
 * that deliver the current state. The state comes through an RxJava 1 Observable, an RxJava 2
 * Single or suspend functions. init registers the implementation through
 * Plugin.PluginHelper.attach. The sealed IntroStageState lets a when over the state cover every
 * case.
 */
package com.liulishuo.center.plugin.impl

import android.content.Context
import com.google.gson.JsonObject
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.plugin.Plugin
import com.liulishuo.ui.activity.BaseActivity
import io.reactivex.Single
import kotlinx.coroutines.Deferred
import rx.Observable
import java.io.IOException

interface IntroStagePlugin : Plugin {

    override fun init() = Plugin.PluginHelper.attach(this)

    /**
     * Only WordTestState carries data, the ABGroup it was resolved under.
     */
    sealed class IntroStageState {
        object StartState : IntroStageState()
        object IdleState : IntroStageState()
        object CompletedState : IntroStageState()
        data class WordTestState(val abGroup: ABGroup) : IntroStageState()
    }

    fun showIntroStage(context: Context, lastStageState: IntroStageState)

    /**
     * Both reactive accessors default ignoreABTest to false.
     */
    fun getIntroStageObservable(activity: BaseActivity, ignoreABTest: Boolean = false): Observable<IntroStageState>

    fun getIntroStageSingle(activity: BaseActivity, ignoreABTest: Boolean = false): Single<IntroStageState>

    fun getIntroStageTexts(): Observable<List<String>>

    @Throws(IOException::class)
    suspend fun fetchIntroStage(): IntroStageState?

    suspend fun isIntroStageCompleted(): Boolean

    suspend fun loadIntroStageData(): Deferred<JsonObject>
}
