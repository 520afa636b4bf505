/*
 * Adapts a CheckBox into a Boolean callback that sets its checked state.
 */
package com.liulishuo.russell.ui.real_name

import android.widget.CheckBox

class CheckedSetter(private val box: CheckBox) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        box.isChecked = checked
    }
}
