/*
 * Base class for exercise screens. Subclasses register components in groups during init. The host
 * calls playAppearAnimation to reveal the groups and unlock input. A subclass calls submitAnswer
 * to report the result to the ProcessorContainer and lock input again. Subscriptions made through
 * safeSubscribe are handed to the container rather than kept here.
 */
package com.liulishuo.vira.exercises.processor

import com.liulishuo.logging.Logger
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.model.SealedContentBase
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Subscription

abstract class ExerciseProcessor(private val processorContainer: ProcessorContainer) {

    /**
     * Each entry is one appear group, kept in registration order.
     */
    private val componentGroups = ArrayList<List<Component>>()

    interface ProcessorContainer {
        fun add(subscription: Subscription)

        fun recordAnswer(isRight: Boolean, userDataModel: SealedContentBase)
    }

    protected fun addComponents(vararg components: Component) {
        componentGroups.add(components.asList())
    }

    protected fun addComponentList(components: List<Component>) {
        componentGroups.add(components)
    }

    // Groups appear one after another after the delay; components within a group appear together.
    fun playAppearAnimation(delayMs: Long): Completable =
            componentGroups
                    .onEach { it.forEach { component -> component.reset(); component.mInteractive = false } }
                    .let {
                        // The chain starts from a main-thread timer and then appends each group's
                        // merged show() calls. With two groups and 300 ms, the second group starts
                        // only after every show in the first group completes.
                        var animation = Completable.timer(delayMs, TimeUnit.MILLISECONDS, AppSchedulers.getMainThreadScheduler())
                        it.forEach {
                            animation = animation.andThen(Completable.merge(it.map { it.show() }))
                        }
                        return@let animation
                    }.doOnCompleted {
                        // Input is unlocked only when the whole chain completes, so an error
                        // anywhere leaves the components non-interactive.
                        onInteractionEnabled()
                    }

    protected open fun onInteractionEnabled() {
        componentGroups.forEach { it.forEach { it.mInteractive = true } }
    }

    protected fun submitAnswer(isRight: Boolean, userDataModel: SealedContentBase) {
        // The container receives the result before the components are locked, and subclass
        // overrides of onInteractionDisabled run after it.
        processorContainer.recordAnswer(isRight, userDataModel)
        onInteractionDisabled()
    }

    protected open fun onInteractionDisabled() {
        componentGroups.forEach { it.forEach { it.mInteractive = false } }
    }

    protected fun addSubscription(subscription: Subscription) {
        processorContainer.add(subscription)
    }

    // Runs block on completion, logs errors, and hands the subscription to the container.
    fun Completable.safeSubscribe(container: ExerciseProcessor, block: () -> Unit = {}) {
        // Errors are logged rather than rethrown, and block runs only on successful completion.
        val subscription = this.subscribe({
            block()
        }, { throwable ->
            Logger.logException(this, throwable, "execute failed")
        })
        // The passed container owns the subscription through its ProcessorContainer, not the
        // receiving Completable.
        container.addSubscription(subscription)
    }
}
