/*
 * Base for dialogs that only fixes the theme to Engzo_Dialog_Full.
 */
package com.liulishuo.ui.dialog

import android.app.Dialog
import android.content.Context
import com.liulishuo.ui.Resources2

abstract class FullScreenDialog(context: Context) : Dialog(context, Resources2.Style.Engzo_Dialog_Full)
