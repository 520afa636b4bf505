package com.liulishuo.russell.ui.real_name

import android.content.Intent

/** Implemented by a host activity that wants the result of a russell dialog. */
interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
