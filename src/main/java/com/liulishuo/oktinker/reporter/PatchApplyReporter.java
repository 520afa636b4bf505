/*
 * Extends Tinker's default patch reporter so that a failed patch result, after the default
 * handling runs, is also sent to OkTinker's report listener as a warning.
 */
package com.liulishuo.oktinker.reporter;

import android.content.Context;

import com.liulishuo.oktinker.OkTinker;

import java.io.File;

import kotlin.Metadata;

@Metadata
public final class PatchApplyReporter extends com.tencent.tinker.lib.reporter.DefaultPatchReporter {

  public PatchApplyReporter(Context mContext) {
    super(mContext);
  }

  @Override
  public void onPatchResult(File patch, boolean success, long cost) {
    super.onPatchResult(patch, success, cost);
    if (!success) {
      ReportListener reporter = OkTinker.INSTANCE.getReporter();
      if (reporter != null) {
        // The code is always -4 here, sent with OkTinker's current and server patch versions.
        reporter.reportWarning(OkTinker.INSTANCE.getCurrentPatchVersion(), OkTinker.INSTANCE.getServerPatchVersion(), -4);
      }
    }
  }
}
