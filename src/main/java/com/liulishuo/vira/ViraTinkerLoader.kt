/*
 * Tinker patch loader that, before normal loading, writes the current process name into Tinker's
 * internal processName field by reflection.
 */
package com.liulishuo.vira

import android.content.Context
import android.content.Intent
import android.util.Log
import com.liulishuo.vira.task.ProcessUtils
import com.tencent.tinker.loader.TinkerLoader
import com.tencent.tinker.loader.app.TinkerApplication
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals

class ViraTinkerLoader : TinkerLoader() {
  override fun tryLoad(app: TinkerApplication): Intent {
    setTinkerProcessName(app)
    return super.tryLoad(app)
  }

  private fun setTinkerProcessName(context: Context) {
    try {
      val processNameField =
          ShareTinkerInternals::class.java.getDeclaredField("processName")
      processNameField.isAccessible = true
      val processName = ProcessUtils.getCurrentProcessName(context)
      Log.i(TAG, "setTinkerProcessName: $processName")
      // A null receiver means the field is set as a static field.
      processNameField[null] = processName
    } catch (thr: Throwable) {
      thr.printStackTrace()
    }
  }

  companion object {
    private const val TAG = "ViraTinkerLoader"
  }
}
