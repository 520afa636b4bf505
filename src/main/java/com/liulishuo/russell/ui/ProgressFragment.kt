/*
 * Shows a non-cancelable progress dialog whose visibility is reference-counted per session. The
 * registry maps random non-zero ids to a prompt and a counter. acquire shows the dialog tagged for
 * the id when the counter leaves 0, and release dismisses it when the counter falls to 0 or below.
 * Each fragment finds its session through the id in its arguments, reads it under the registry
 * lock, and follows prompt changes while its view exists.
 */
package com.liulishuo.russell.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.ValueHolder
import com.liulishuo.russell.internal.getEmptyAction
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.ObservableProperty
import kotlin.random.Random
import kotlin.reflect.KProperty

internal class ProgressFragment : DialogFragment() {

    inner class SideData {

        /**
         * Keeping the id in arguments lets it survive fragment recreation, and a null id is stored
         * as 0, which withSessionState treats as "no session".
         */
        fun setSessionId(sessionId: Int?) {
            val args = arguments ?: Bundle()
            args.putInt("sideDataId", sessionId ?: 0)
            arguments = args
        }
    }

    val sideData = SideData()

    object ProgressSessionRegistry {

        internal val sessions = SparseArray<SessionState>()

        fun createSession(): SessionState {
            synchronized(this) {
                // Draws ids until one is non-zero and not yet registered, all under the registry
                // lock.
                while (true) {
                    // 0 means "no session", as Bundle.getInt returns it for a missing key
                    val id = Random.nextInt()
                    if (id != 0 && sessions.indexOfKey(id) < 0) {
                        val session = SessionState(id)
                        sessions.put(id, session)
                        return session
                    }
                }
            }
        }

        class SessionState(val sessionId: Int) {
            val prompt = ValueHolder<String?>(null)
            /**
             * This counts outstanding acquires, and 0 means no dialog should be shown.
             */
            val counter = AtomicInteger(0)
        }
    }

    private val viewLifetimeDelegate = ViewLifetimeDelegate(getEmptyAction())
    internal var viewLifetime: () -> Unit
        by viewLifetimeDelegate

    /**
     * Assigning a new value invokes the old one, so replacing viewLifetime disposes the previous
     * view's subscriptions.
     */
    private class ViewLifetimeDelegate(
        initialValue: () -> Unit
    ) : ObservableProperty<() -> Unit>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: () -> Unit, newValue: () -> Unit) {
            oldValue()
        }
    }

    init {
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.russell_progress
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // dismiss a dialog whose session was already released before it got attached
        withSessionState {
            // A counter of 0 or less means release already ran before this fragment was attached.
            if (it.counter.get() <= 0) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * This does nothing unless the arguments carry a non-zero id that is still registered. The
     * block runs while the registry lock is held.
     */
    fun withSessionState(block: (ProgressSessionRegistry.SessionState) -> Unit) {
        arguments?.let { args ->
            args.getInt("sideDataId").takeIf { it != 0 }?.let { sessionId ->
                synchronized(ProgressSessionRegistry) {
                    ProgressSessionRegistry.sessions[sessionId]?.let(block)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.russell_dialog_progress, container, false).apply {
            val promptText = findViewById<TextView>(R.id.russell_progress_prompt)
            val disposable = CompositeDisposable()
            withSessionState { session ->
                promptText.text = session.prompt.value
                disposable.addOrDispose(session.prompt.observe().subscribe {
                    // The text is updated only while the fragment's context is an Activity.
                    if (this@ProgressFragment.context is Activity) {
                        promptText.text = it
                    }
                })
            }
            viewLifetime = disposable
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Running the stored disposable here ends the prompt subscription along with the view.
        viewLifetime = getEmptyAction()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        withSessionState {
            // Resetting the count after any dismissal lets the next acquire show a new dialog.
            it.counter.set(0)
        }
    }

    data class ProgressSession(val id: Int) {
        /**
         * Setting the prompt first means that a dialog which is already showing picks up the new
         * text through its observer.
         */
        fun show(supportFragmentManager: FragmentManager, s: String? = null) {
            synchronized(ProgressSessionRegistry) {
                ProgressSessionRegistry.sessions[id]?.let { session ->
                    session.prompt.value = s
                }
            }
            acquire(supportFragmentManager, id)
        }

        fun dismiss(supportFragmentManager: FragmentManager) =
            ProgressFragment.release(supportFragmentManager, id)
    }

    companion object {

        fun create(
            id: Int = ProgressSessionRegistry.createSession().sessionId
        ): ProgressSession = ProgressSession(id)

        /**
         * Returns true only when this call creates the dialog. For example, the first acquire
         * moves the counter from 0 to 1 and shows it, and a second moves it from 1 to 2 and
         * returns false. The counter is incremented even when a fragment with the tag already
         * exists.
         */
        fun acquire(supportFragmentManager: FragmentManager, id: Int): Boolean {
            synchronized(ProgressSessionRegistry) {
                ProgressSessionRegistry.sessions[id]?.let { session ->
                    if (session.counter.getAndIncrement() == 0) {
                        val progress = supportFragmentManager.findFragmentByTag(progressTag(id))
                        if (progress is ProgressFragment) {
                            return false
                        }

                        ProgressFragment()
                            .apply {
                                sideData.setSessionId(id)
                                isCancelable = false
                            }
                            .show(supportFragmentManager, progressTag(id))
                        return true
                    }
                }
            }
            return false
        }

        /**
         * For example, after two acquires the first release moves the counter from 2 to 1 and
         * returns false, and the second moves it from 1 to 0 and dismisses the dialog.
         */
        fun release(supportFragmentManager: FragmentManager, id: Int): Boolean {
            synchronized(ProgressSessionRegistry) {
                ProgressSessionRegistry.sessions[id]?.let { session ->
                    var counter = session.counter.decrementAndGet()
                    while (counter <= 0) {
                        // A negative count is compared and set back to 0, retrying with a fresh
                        // read if another thread changed it.
                        if (counter < 0 && !session.counter.compareAndSet(counter, 0)) {
                            // reset a negative counter to 0, retrying if it changed meanwhile
                            counter = session.counter.get()
                            continue
                        }

                        (supportFragmentManager
                            .findFragmentByTag(progressTag(id)) as? ProgressFragment)
                            ?.run {
                                dismissAllowingStateLoss()
                                return true
                            }
                        break
                    }
                }
                // This is reached for an unknown id, for a count that is still positive, or when
                // no fragment carries the tag.
                return false
            }
        }
    }
}
