package com.liulishuo.russell.okhttp3

/**
 * Anchor for the OkHttp transport: withGson builds the network client on it.
 */
object OkHttpNetwork
