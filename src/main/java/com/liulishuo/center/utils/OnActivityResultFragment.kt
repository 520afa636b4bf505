/*
 * Retained headless fragment that turns activity results into Observables. It keeps one
 * PublishSubject per request code until the matching result arrives.
 */
package com.liulishuo.center.utils

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import rx.Observable
import rx.subjects.PublishSubject

class OnActivityResultFragment : Fragment() {

    private val pendingRequests = HashMap<Int, PublishSubject<ActivityResultInfo>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    fun requestResult(
        intent: Intent,
        requestCode: Int,
        options: Bundle?
    ): Observable<ActivityResultInfo> {
        val subject = PublishSubject.create<ActivityResultInfo>()
        // Registering and launching happen on subscribe, so nothing starts without a subscriber. A
        // second request with the same code replaces the earlier subject.
        return subject.doOnSubscribe {
            pendingRequests[requestCode] = subject
            if (isAdded && activity != null) {
                startActivityForResult(intent, requestCode, options)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Removing the entry delivers each result once and then completes the stream. Results with
        // unknown codes are ignored.
        pendingRequests.remove(requestCode)?.also {
            it.onNext(ActivityResultInfo(requestCode, resultCode, data))
            it.onCompleted()
        }
    }
}
