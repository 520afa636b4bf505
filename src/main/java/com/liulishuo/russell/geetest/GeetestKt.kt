/*
 * Creates the Geetest utility for a context, sets a listener on its config, and registers its
 * destroy call with dispose before returning the session.
 */
package com.liulishuo.russell.geetest

import android.content.Context
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import com.liulishuo.russell.GeetestSession

fun startGeetest(context: Context, dispose: (() -> Unit) -> Unit): GeetestSession {
    val geetest = GT3GeetestUtils(context)
    val config = GT3ConfigBean().apply {
        listener = GeetestListener(null)
    }
    geetest.init(config)
    dispose {
        geetest.destory()
    }
    return GeetestSession(geetest, config)
}
