/*
 * Hosts one exercise activity passed in through the fragment arguments, picking its layout and
 * matching processor by the activity's subtype. initData must run first: it reads the activity,
 * builds the stay-session meta, registers this fragment as the handler for five event ids, and
 * starts a study-time session with this fragment as listener. Registered events arrive through
 * test, which turns each one into an analytics action, while inactivateSessionAt adds active time
 * to exerciseStartTime. Either recordAnswer or onDestroyView releases the registrations through
 * unregisterEvents, whose body runs at most once, and activityFinished keeps the extra duration
 * from being recorded twice.
 */
package com.liulishuo.vira.exercises.ui

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.logging.Logger
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.event.ClickAndDragFinishEvent
import com.liulishuo.vira.exercises.event.ClickOptionEvent
import com.liulishuo.vira.exercises.event.OnlineScoreEvent
import com.liulishuo.vira.exercises.event.PlayOriginAudioEvent
import com.liulishuo.vira.exercises.event.RecordStatusChangeEvent
import com.liulishuo.vira.exercises.model.CD
import com.liulishuo.vira.exercises.model.ExerciseActivity
import com.liulishuo.vira.exercises.model.MCP
import com.liulishuo.vira.exercises.model.MCQ
import com.liulishuo.vira.exercises.model.OralReading
import com.liulishuo.vira.exercises.model.SealedContentBase
import com.liulishuo.vira.exercises.model.SentenceRepetition
import com.liulishuo.vira.exercises.processor.ClozeProcessor
import com.liulishuo.vira.exercises.processor.ExerciseProcessor
import com.liulishuo.vira.exercises.processor.MCQProcessor
import com.liulishuo.vira.exercises.processor.MultipleChoiceProcessor
import com.liulishuo.vira.exercises.processor.ORProcessor
import com.liulishuo.vira.exercises.processor.SRProcessor
import com.liulishuo.vira.exercises.ui.base.BaseExerciseFragment
import com.liulishuo.vira.exercises.widget.cd.CDOptionsView
import com.liulishuo.vira.exercises.widget.cd.CDQuestionView
import com.liulishuo.vira.exercises.widget.common.ExerciseAudioView
import com.liulishuo.vira.exercises.widget.common.ExerciseImageView
import com.liulishuo.vira.exercises.widget.common.ExerciseRecorderView
import com.liulishuo.vira.exercises.widget.mcp.MCPOptionsView
import com.liulishuo.vira.exercises.widget.mcq.MCQImageView
import com.liulishuo.vira.exercises.widget.mcq.MCQOptionsView
import com.liulishuo.vira.exercises.widget.mcq.MCQQuestionTextView
import com.liulishuo.vira.exercises.widget.or.ORView
import com.liulishuo.vira.exercises.widget.sr.SRView
import rx.Subscription

/**
 * Serves as its own session listener, event condition and processor container, so the study-time
 * plugin, the handler chain and the processors all call back into this same instance.
 */
class ExerciseFragment : BaseExerciseFragment()
        , GoodsSkuWrapper.SessionListener, ConditionalHandler.Condition, ExerciseProcessor.ProcessorContainer {

    /**
     * Stays zero until initData picks a layout from the activity subtype; layoutId returns it
     * unchanged.
     */
    private var mLayoutId: Int = 0
    /**
     * Set at the end of recordAnswer so that onDestroyView does not call recordExtraDuration a
     * second time.
     */
    private var activityFinished = false
    private lateinit var mAct: ExerciseActivity
    private var eventListener: PrioritizedHandler? = null
    /**
     * Makes unregisterEvents release the chain handlers and the plugin listener only once,
     * whichever of recordAnswer or onDestroyView reaches it first.
     */
    private var eventsUnregistered: Boolean = false
    /**
     * Built once in initData from the activity id; every session call in this class passes this
     * same meta, so they all address one session.
     */
    private lateinit var staySessionMeta: SessionMeta

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // A missing argument takes the elvis branch and throws, so mAct and staySessionMeta are
        // both set whenever initData returns normally.
        arguments?.getParcelable<ExerciseActivity>("key.activity")?.let {
            mAct = it
            staySessionMeta = SessionMeta(
                    mAct.activityId.toString(),
                    SessionType(
                            Module.INVALID, Type.SUB_EXERCISE_ACTIVITY_SEGMENT_STAY
                    )
            )

            Logger.logDebug("ExerciseFragment", "start exercise: $mAct")

            // Exhaustive over the activity subtypes with no else branch, so a new subtype needs a
            // branch here and another in initViews.
            mLayoutId = when (mAct) {
                is MCP -> R.layout.fragment_mcp
                is MCQ -> R.layout.fragment_mcq
                is CD -> R.layout.fragment_click_and_drag
                is SentenceRepetition -> R.layout.fragment_sr
                is OralReading -> R.layout.fragment_or
            }

            initUmsContext("exercise", "exercise",
                    UmsKeyValue("resource_id", resourceId),
                    UmsKeyValue("resource_type", resourceType.toString()),
                    UmsKeyValue("exercise_id", exerciseId),
                    UmsKeyValue("type", toTypeCode(mAct.activityType)),
                    UmsKeyValue("activity_id", mAct.activityId.toString()),
                    UmsKeyValue("user_exercise_id", userExerciseId.toString())
            )

            // One ConditionalHandler wraps this fragment and is registered under all five ids, so
            // each of these events reaches test; the same instance is what unregisterEvents later
            // removes.
            eventListener = ConditionalHandler(this)
            HandlerRegistry.getDefaultChain().register("event.click.and.drag.finish", eventListener)
            HandlerRegistry.getDefaultChain().register("event.click.option", eventListener)
            HandlerRegistry.getDefaultChain().register("event.online.score", eventListener)
            HandlerRegistry.getDefaultChain().register("event.play.origin.audio", eventListener)
            HandlerRegistry.getDefaultChain().register("event.record.status.change", eventListener)

            // Passing this as the listener is what lets the plugin call inactivateSessionAt;
            // endSessionWithListener in unregisterEvents detaches it.
            PluginRegistry2.getStudyTimePlugin().startSessionWithListener(staySessionMeta, this)
            eventsUnregistered = false

        } ?: throw IllegalArgumentException("Please set exercise activity")
    }

    override val layoutId: Int
        get() = mLayoutId

    override fun initViews(view: View) {
        // Each branch looks up view ids that belong to the layout chosen for the same subtype in
        // initData, then hands them to that subtype's processor.
        val processor = when (mAct) {
            is MCP -> {
                // mAct is a mutable lateinit property, so the compiler cannot smart-cast it and
                // the explicit cast is needed.
                val activity = mAct as MCP
                val options = requireView().findViewById<MCPOptionsView>(R.id.mcp_options)
                val originAudio = requireView().findViewById<ExerciseAudioView>(R.id.mcp_origin_audio)
                MultipleChoiceProcessor(this, activity, options, originAudio)
            }
            is MCQ -> {
                val activity = mAct as MCQ
                val image = requireView().findViewById<MCQImageView>(R.id.mcq_image)
                val text = requireView().findViewById<MCQQuestionTextView>(R.id.mcq_text)
                val originAudio = requireView().findViewById<ExerciseAudioView>(R.id.mcq_origin_audio)
                val options = requireView().findViewById<MCQOptionsView>(R.id.mcq_options)
                MCQProcessor(this, activity, image, text, originAudio, options)
            }
            is CD -> {
                val activity = mAct as CD
                val image = requireView().findViewById<ExerciseImageView>(R.id.cd_image)
                val question = requireView().findViewById<CDQuestionView>(R.id.cd_question)
                val options = requireView().findViewById<CDOptionsView>(R.id.cd_options)
                ClozeProcessor(this, activity, image, question, options)
            }
            is SentenceRepetition -> {
                val activity = mAct as SentenceRepetition
                val question = requireView().findViewById<SRView>(R.id.sr_question)
                val originAudio = requireView().findViewById<ExerciseAudioView>(R.id.sr_origin_audio)
                val recorder = requireView().findViewById<ExerciseRecorderView>(R.id.sr_recorder)
                SRProcessor(this, activity, question, originAudio, recorder)
            }
            is OralReading -> {
                val activity = mAct as OralReading
                val question = requireView().findViewById<ORView>(R.id.or_question)
                val originAudio = requireView().findViewById<ExerciseAudioView>(R.id.or_origin_audio)
                val recorder = requireView().findViewById<ExerciseRecorderView>(R.id.or_recorder)
                ORProcessor(this, activity, question, originAudio, recorder)
            }
        }
        // Passing this as the container means the animation's subscription is tracked through add.
        processor.playAppearAnimation(500L).safeSubscribe(this)
        Logger.logDebug("ExerciseFragment", "appear exercise: $mAct")
    }

    /**
     * Closes the stay session, drops the event handlers, logs the durations, then reports the
     * result; activityFinished is set last so onDestroyView skips the extra-duration record.
     */
    override fun recordAnswer(isCorrect: Boolean, userData: SealedContentBase) {
        PluginRegistry2.getStudyTimePlugin().finishSession(staySessionMeta)
        unregisterEvents()

        // Each duration is divided by 1000 for its seconds field; stay_duration_sec comes from the
        // spans summed in inactivateSessionAt, for example 4000 and 2500 give 6500 before the
        // division.
        doUmsAction("finish_activity",
                UmsKeyValue("stay_duration_sec", (exerciseStartTime / 1000).toString()),
                UmsKeyValue("play_origin_audio_sec", (playOriginDuration / 1000).toString()),
                UmsKeyValue("play_user_audio_sec", (playUserRecordDuration / 1000).toString()),
                UmsKeyValue("record_sec", (recordDuration / 1000).toString())
        )
        finishExercise(isCorrect, mAct, userData)
        recordExtraDuration(mAct.activityId)
        activityFinished = true
    }

    override fun add(subscription: Subscription) {
        addSubscription(subscription)
    }

    /**
     * Pairs with finishSession in onStop, and both use staySessionMeta, so a return to the
     * foreground reopens the same session.
     */
    override fun onResume() {
        super.onResume()
        PluginRegistry2.getStudyTimePlugin().startSession(staySessionMeta)
    }

    /**
     * Called on user interaction to resume the stay session under the same meta.
     */
    override fun onUserInteraction() {
        PluginRegistry2.getStudyTimePlugin().resumeSession(staySessionMeta)
    }

    override fun onStop() {
        super.onStop()
        PluginRegistry2.getStudyTimePlugin().finishSession(staySessionMeta)
    }

    /**
     * Turns each registered event into an analytics action and returns false for every event; an
     * id with no branch is logged nowhere.
     */
    override fun test(event: Request2): Boolean {
        when (event.id) {
            "event.click.and.drag.finish" -> {
                val e = event as ClickAndDragFinishEvent
                doUmsAction("finish_cd",
                        UmsKeyValue("option_count", e.startIndex.toString()),
                        UmsKeyValue("blank_count", e.endIndex.toString()),
                        UmsKeyValue("detail", Gson().toJson(e.detail)),
                        UmsKeyValue("result", e.result.toString())
                )
            }
            "event.click.option" -> {
                val e = event as ClickOptionEvent
                doUmsAction("click_option",
                        UmsKeyValue("value", e.value),
                        UmsKeyValue("option_count", e.optionIndex.toString()),
                        UmsKeyValue("result", e.result.toString())
                )
            }
            "event.online.score" -> {
                val e = event as OnlineScoreEvent
                // score_status is the enum ordinal, so reordering the status constants changes the
                // logged values.
                doUmsAction("score_result",
                        UmsKeyValue("score", e.score.toString()),
                        UmsKeyValue("speech_text", e.speechText),
                        UmsKeyValue("score_status", e.status.ordinal.toString())
                )
            }
            "event.play.origin.audio" -> {
                val e = event as PlayOriginAudioEvent
                // origin true logs click_play_origin_audio, and false logs play_origin_audio.
                if (e.origin) {
                    doUmsAction("click_play_origin_audio")
                } else {
                    doUmsAction("play_origin_audio")
                }
            }
            "event.record.status.change" -> {
                val e = event as RecordStatusChangeEvent
                // Only START and END log an action; any other type would log nothing.
                when (e.type) {
                    RecordStatusChangeEvent.Type.START -> {
                        doUmsAction("click_record")
                    }
                    RecordStatusChangeEvent.Type.END -> {
                        doUmsAction("finish_record")
                    }
                }
            }
        }

        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // If recordAnswer already ran, this call returns at once because eventsUnregistered is
        // set.
        unregisterEvents()
        if (!activityFinished)
            recordExtraDuration(mAct.activityId)
    }

    override fun inactivateSessionAt(meta: SessionMeta, activeTs: Long, reason: InactivateReason) {
        // Adds every reported active span, and the running total feeds stay_duration_sec in
        // recordAnswer.
        exerciseStartTime += activeTs
    }

    private fun unregisterEvents() {
        // Repeat calls stop here, so unregister and endSessionWithListener each run only once per
        // fragment.
        if (eventsUnregistered) {
            return
        }

        HandlerRegistry.getDefaultChain().unregister("event.click.and.drag.finish", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.click.option", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.online.score", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.play.origin.audio", eventListener)
        HandlerRegistry.getDefaultChain().unregister("event.record.status.change", eventListener)

        PluginRegistry2.getStudyTimePlugin().endSessionWithListener(staySessionMeta, this)
        eventsUnregistered = true
    }

    // Maps an activity type code to its analytics label
    private fun toTypeCode(typeCode: Int): String {
        return when (typeCode) {
            1 -> "MCP1V"
            2 -> "MCP2V"
            // Codes 3 and 4 share one label.
            3, 4 -> "MCQ1V"
            5 -> "MCQ2V"
            6 -> "MCQ3V"
            7 -> "C&DV"
            8 -> "O&RV"
            9 -> "S&RV"
            else -> ""
        }
    }

    companion object {
        /**
         * Stores the activity under the same key that initData reads; if the keys differ, initData
         * throws IllegalArgumentException.
         */
        fun newInstance(act: ExerciseActivity): ExerciseFragment {
            val fragment = ExerciseFragment()
            val args = Bundle()
            args.putParcelable("key.activity", act)
            fragment.arguments = args
            return fragment
        }
    }

}
