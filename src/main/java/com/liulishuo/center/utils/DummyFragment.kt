/*
 * Keeps one tagged fragment per FragmentManager that launches an activity and passes its result to
 * a stored callback.
 */
package com.liulishuo.center.utils

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * This will be destroyed once activity is destroyed
 */
class DummyFragment : Fragment() {

    companion object {

        fun getOrCreate(fragmentManager: FragmentManager): DummyFragment {
            var dummyFragment = fragmentManager.findFragmentByTag("dummy.fragment") as? DummyFragment
            if (dummyFragment == null) {
                dummyFragment = DummyFragment()
                fragmentManager.beginTransaction().add(dummyFragment, "dummy.fragment")
                    .commitAllowingStateLoss()
                // Running the pending add at once means the new fragment is attached before the
                // caller launches from it.
                fragmentManager.executePendingTransactions()
            }
            return dummyFragment
        }
    }

    /**
     * Only one handler is kept, so a second launch replaces it. Every result received then goes to
     * the latest handler, whatever its request code.
     */
    private var resultHandler: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    fun launchForResult(
        intent: Intent,
        requestCode: Int,
        handleResult: (Int, Int, Intent?) -> Unit
    ) {
        resultHandler = handleResult
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultHandler?.invoke(requestCode, resultCode, data)
    }
}
