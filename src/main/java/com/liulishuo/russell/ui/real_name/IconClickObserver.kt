/*
 * Handles one throttled login-icon click: it tracks the click as click_<name>_button, then starts
 * the chosen login path on the parent's fragment, and that path's completion callback emits Unit
 * into the parent's huaweiClicked subject.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.tracking.trackClick
import io.reactivex.functions.Consumer

class IconClickObserver(
    private val parent: LoginIconFactory,
    private val next: Login.NextType
) : Consumer<Unit> {
    override fun accept(value: Unit) {
        parent.outer.fragment.tracker.trackClick(
            "click_${next.name}_button"
        )
        if (parent.eulaCb.isChecked) {
            next.invoke(parent.outer.fragment) {
                parent.huaweiClicked.onNext(Unit)
            }
        } else {
            // When the box is unchecked, nothing happens unless the fragment is attached and its
            // state is not yet saved; isNextTypeReady then decides between proceeding and showing
            // the policy toast.
            if (parent.outer.fragment.isAdded && !parent.outer.fragment.isStateSaved) {
                if (parent.outer.fragment.isNextTypeReady(next)) {
                    next.invoke(parent.outer.fragment) {
                        parent.huaweiClicked.onNext(Unit)
                    }
                } else {
                    parent.outer.fragment.context?.showToast(R.string.rs_read_and_confirm_policy)
                }
            }
        }
    }
}
