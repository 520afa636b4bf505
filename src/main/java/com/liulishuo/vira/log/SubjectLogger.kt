/*
 * Implements Tinker's log sink by formatting each message and pushing it, with its Android log
 * level, onto the log subject from TinkerHelper. The tag argument is dropped. Each level method
 * calls String.format only when params are given, so a format string with a literal percent sign
 * and no params passes through unchanged.
 */
package com.liulishuo.vira.log

import android.util.Log
import com.liulishuo.vira.model.LogModel
import com.liulishuo.vira.utils.TinkerHelper
import com.tencent.tinker.lib.util.TinkerLog

class SubjectLogger : TinkerLog.TinkerLogImp {
  /**
   * The publish time in epoch milliseconds is appended, e.g. "patch loaded, time:12345".
   */
  private val timestampFormat = "%s, time:%d"

  override fun v(tag: String, format: String, vararg params: Any?) {
    publish(Log.VERBOSE, if (params.isNotEmpty()) String.format(format, *params) else format)
  }

  override fun i(tag: String, format: String, vararg params: Any?) {
    publish(Log.INFO, if (params.isNotEmpty()) String.format(format, *params) else format)
  }

  override fun d(tag: String, format: String, vararg params: Any?) {
    publish(Log.DEBUG, if (params.isNotEmpty()) String.format(format, *params) else format)
  }

  override fun w(tag: String, format: String, vararg params: Any?) {
    publish(Log.WARN, if (params.isNotEmpty()) String.format(format, *params) else format)
  }

  override fun e(tag: String, format: String, vararg params: Any?) {
    publish(Log.ERROR, if (params.isNotEmpty()) String.format(format, *params) else format)
  }

  override fun printErrStackTrace(tag: String, tr: Throwable, format: String, vararg params: Any?) {
    // The formatted message and the stack trace text are joined by two spaces and sent at ERROR
    // level.
    publish(Log.ERROR, "${if (params.isNotEmpty()) String.format(format, *params) else format}  ${Log.getStackTraceString(tr)}")
  }

  private fun publish(level:Int, message:String) {
    // The timestamp is taken here at publish time, not when Tinker produced the message.
    TinkerHelper.getLogSubject().onNext(LogModel(level, String.format(timestampFormat,message, System.currentTimeMillis())))
  }
}
