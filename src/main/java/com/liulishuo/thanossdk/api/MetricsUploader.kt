package com.liulishuo.thanossdk.api

import android.content.Context
import okio.ByteString

/**
 * What the SDK's handler, network client and receivers call back into once init has completed.
 */
interface MetricsUploader {
  fun isEnabled(): Boolean
  fun setEnabled(value: Boolean)
  fun isForeground(): Boolean
  fun readUserId(context: Context): String?
  fun updateUser(context: Context, userId: Long?)
  fun reportErrorFile(filePath: String)
  fun reportNetworkMetrics(protoBytes: ByteString)
}
