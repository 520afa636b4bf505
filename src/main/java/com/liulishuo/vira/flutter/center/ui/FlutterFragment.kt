/*
 * A FlutterBoost fragment subclass, built through create, which stores the container name and
 * params that FlutterBoost reads back through getContainerUrl and getContainerUrlParams. It also
 * stores a callback that runs once the view exists. It measures the time from view creation to the
 * first rendered Flutter frame and reports it as a UMS action on a hosting BaseActivity. create
 * must set the lateinit fields before FlutterBoost reads them through the getters.
 */
package com.liulishuo.vira.flutter.center.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.logging.Logger
import com.liulishuo.ui.activity.BaseActivity
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener

open class FlutterFragment : com.idlefish.flutterboost.containers.FlutterFragment() {

    companion object {

        fun create(containerName: String, paramsMap: Map<Any?, Any?>, listener: ((FlutterFragment) -> Unit)): FlutterFragment {
            val fragment = FlutterFragment()
            fragment.containerName = containerName
            fragment.paramsMap = paramsMap
            fragment.creationListener = listener
            return fragment
        }

    }

    private lateinit var containerName: String
    private lateinit var paramsMap: Map<Any?, Any?>

    private var creationListener: ((FlutterFragment) -> Unit)? = null

    private var startTime: Long = 0
    /**
     * Cleared after the first report, so later frame callbacks report nothing; startTime is reset
     * in onCreateView but this flag is not.
     */
    private var awaitingFirstFrame: Boolean = true

    private val displayListener = object : FlutterUiDisplayListener {
        override fun onFlutterUiDisplayed() {
            if (awaitingFirstFrame) {
                val duration = System.currentTimeMillis() - startTime
                Logger.e("FlutterFragment", "onFlutterUiDisplayed first time = $duration")
                (activity as? BaseActivity)?.doUmsAction("flutter_first_frame_renderer_time", UmsKeyValue("duration", duration.toString()))
                awaitingFirstFrame = false
            }
        }

        override fun onFlutterUiNoLongerDisplayed() {

        }
    }

    override fun onPause() {
        super.onPause()
        // The listener is not added back in onResume; only onCreateView adds it.
        getFlutterView()?.removeOnFirstFrameRenderedListener(displayListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Taken before super builds the Flutter view, so the measured time includes view setup;
        // e.g. start 1000 and first frame at 1450 gives a duration of 450 ms.
        startTime = System.currentTimeMillis()
        val view = super.onCreateView(inflater, container, savedInstanceState)
        getFlutterView().addOnFirstFrameRenderedListener(displayListener)
        creationListener?.invoke(this)

        return view
    }

    override fun setArguments(args: Bundle?) {
        // A null argument is replaced with a bundle holding a "tag" string, so the superclass
        // always receives a Bundle.
        super.setArguments(args ?: Bundle().apply {
            putString("tag", "")
        })
    }

    override fun getContainerUrl(): String {
        return containerName
    }

    override fun getContainerUrlParams(): Map<Any?, Any?> {
        return paramsMap
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
