/*
 * Keeps the application context in a static field; getApplicationContext returns null until
 * initialize runs.
 */
package com.liulishuo.thanossdk

import android.content.Context

class AppContext {

    companion object {
        private var mContext: Context? = null

        fun initialize(context: Context) {
            mContext = context.applicationContext
        }

        fun getApplicationContext(): Context? = mContext
    }
}
