/*
 * Immutable record of one activity result, with request and result codes.
 */
package com.liulishuo.center.utils

import android.content.Intent

data class ActivityResultInfo(val requestCode: Int, val resultCode: Int, val data: Intent?)
