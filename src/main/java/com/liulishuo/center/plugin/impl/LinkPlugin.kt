/*
 * Declares the plugin contract for opening and handling links and for building journal, reading
 * and plan fragments. init registers the implementation through Plugin.PluginHelper.attach. The
 * nested registry lets an implementer expose a mutable list of detectors. notifyDetectors passes a
 * URL to each detector on that list.
 */
package com.liulishuo.center.plugin.impl

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.liulishuo.center.plugin.Plugin
import com.liulishuo.model.today.JournalGroupModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.web.JournalType

interface LinkPlugin : Plugin {
    override fun init() {
        Plugin.PluginHelper.attach(this)
    }

    fun initX5()

    fun onStoragePermissionGranted()

    fun openLink(context: Context, url: String, title: String? = null)

    fun setup(application: Application)

    fun release()

    fun canHandle(uri: Uri): Boolean

    fun isEnabled(): Boolean

    /**
     * Apart from context and url, every parameter has a default, so callers can pass only the
     * settings they need.
     */
    fun launch(context: Context, url: String, title: String? = null,
               requestCode: Int = 0, isSilent: Boolean = false, isNewTask: Boolean = false)

    fun getJournalFragment(id: String, type: JournalType, item: ReadingItemModel, journalGroup: JournalGroupModel): Fragment

    fun getReadingFragment(id: String): Fragment

    fun getPlanFragment(id: String): Fragment

    /**
     * Both default methods work on whatever getDetectors returns. Additions persist only if it
     * returns the same stored list on each call.
     */
    interface LinkDetectorRegistry {
        fun getDetectors(): MutableList<LinkDetector>

        fun addDetector(detector: LinkDetector) {
            this.getDetectors().add(detector)
        }

        /**
         * Detectors are called in list order, and one added twice is notified twice.
         */
        fun notifyDetectors(targetUrl: String) {
            getDetectors().forEach { it.onUrlDetected(targetUrl) }
        }
    }

    interface LinkDetector {
        fun onUrlDetected(url: String)
    }
}
