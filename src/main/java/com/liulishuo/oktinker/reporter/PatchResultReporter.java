/*
 * Extends Tinker's default load reporter and, after the default handling, forwards some load
 * results to OkTinker's report listener when one is set.
 */
package com.liulishuo.oktinker.reporter;

import android.content.Context;

import com.liulishuo.oktinker.OkTinker;

import java.io.File;

import kotlin.Metadata;

@Metadata
public final class PatchResultReporter extends com.tencent.tinker.lib.reporter.DefaultLoadReporter {
  public PatchResultReporter(Context context) {
    super(context);
  }

  @Override
  public void onLoadResult(File patch, int result, long cost) {
    super.onLoadResult(patch, result, cost);
    // A result of 0 is reported as timing only.
    if (result == 0) {
      ReportListener reporter = OkTinker.INSTANCE.getReporter();
      if (reporter != null) {
        reporter.reportTime(OkTinker.INSTANCE.getCurrentPatchVersion(), OkTinker.INSTANCE.getServerPatchVersion());
      }
    } else if (result < -7) {
      ReportListener reporter = OkTinker.INSTANCE.getReporter();
      if (reporter != null) {
        reporter.reportFailure(OkTinker.INSTANCE.getCurrentPatchVersion(), OkTinker.INSTANCE.getServerPatchVersion(), -5);
      }
    }
  }
}
