/*
 * Takes the fetched collected state of a reading, shows it on the collect icon, and installs a
 * click handler that toggles the item in or out of the user's collection. The icon's activated
 * flag drives the toggle: each click reads it to choose between removal and addition, and each
 * completion callback sets it and posts a collection status change event with the new state. The
 * disposable from every request is added to the shared dispose bag under the StudyActivity key.
 */
package com.liulishuo.vira.study.ui

import android.widget.ImageView
import com.liulishuo.center.collection.CollectionHelper
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.study.R

class CollectStatusObserver(private val activity: StudyActivity, private val item: ReadingItemModel) :
    SingleDummyObserver<Boolean>() {

    override fun onSuccess(value: Boolean) {
        super.onSuccess(value)

        // Shows the fetched state before any click can happen.
        activity.findViewById<ImageView>(R.id.iv_collect).isActivated = value

        activity.findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            // Activated means the item is already collected, so this click removes it.
            if (activity.findViewById<ImageView>(R.id.iv_collect).isActivated) {
                activity.doUmsAction(
                    "remove_from_favorites",
                    hashMapOf(
                        "reading_id" to item.id,
                        "source" to "2"
                    )
                )
                val disposable = CollectionHelper.removeFromCollection(activity, item.id) {
                    // Set only in the callback, so the icon keeps its old state until the request
                    // completes.
                    activity.findViewById<ImageView>(R.id.iv_collect).isActivated = false
                    EventCenter.postEvent(
                        "vira.event.collection.status_change",
                        mapOf(
                            "resource_id" to item.id,
                            "is_collected" to false,
                            "target_type" to "2"
                        )
                    )
                }
                DisposeBag.shared.add(disposable, "StudyActivity")
            } else {
                activity.doUmsAction(
                    "add_to_favorites",
                    hashMapOf(
                        "reading_id" to item.id,
                        "source" to "2"
                    )
                )
                // Same steps as removal, mirrored: add, then activate the icon and post
                // is_collected true.
                val disposable = CollectionHelper.addToCollection(activity, item.id) {
                    activity.findViewById<ImageView>(R.id.iv_collect).isActivated = true
                    EventCenter.postEvent(
                        "vira.event.collection.status_change",
                        mapOf(
                            "resource_id" to item.id,
                            "is_collected" to true,
                            "target_type" to "2"
                        )
                    )
                }
                DisposeBag.shared.add(disposable, "StudyActivity")
            }
        }
    }
}
