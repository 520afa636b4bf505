/*
 * A switch whose stored listener can be bypassed. Each constructor registers one internal
 * forwarder with the base class, and the public setter only stores the listener that this
 * forwarder calls.
 */
package com.liulishuo.vira.book.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

class SilentSwitch : SwitchCompat {

    constructor(context: Context) : super(context) {
        super.setOnCheckedChangeListener(internalCheckedListener)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        super.setOnCheckedChangeListener(internalCheckedListener)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        super.setOnCheckedChangeListener(internalCheckedListener)
    }

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    private val internalCheckedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
        }
    }

    // Changes the checked state without notifying the listener.
    fun setCheckSliently(checked: Boolean) {
        // Detaching the internal forwarder for the change keeps the stored listener from hearing
        // it, and the forwarder is reattached right after.
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(internalCheckedListener)
    }

    /**
     * Does not call super, so the internal forwarder stays registered and later silent updates
     * still work.
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        checkedChangeListener = listener
    }
}
