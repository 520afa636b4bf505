/*
 * Forwards a clicked dialog button to the host activity, if it implements
 * RussellDialog.ButtonClickCallback, passing the dialog, the args key and the button's position.
 */
package com.liulishuo.russell.ui.realName

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

internal class ButtonClickRelay(val text: String, val index: Int, val args: RussellDialog.Args, val dialog: RussellDialog, val layout: LinearLayout, val inflater: LayoutInflater) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        (dialog.activity as? RussellDialog.ButtonClickCallback)?.onButtonClicked(dialog, args.key, index)
    }
}
