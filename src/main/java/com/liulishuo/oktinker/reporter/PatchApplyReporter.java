package com.liulishuo.oktinker.reporter;

import android.content.Context;

import com.liulishuo.oktinker.OkTinker;

import java.io.File;

import kotlin.Metadata;

@Metadata
public final class PatchApplyReporter extends com.tencent.tinker.lib.c.b_2 {

  public PatchApplyReporter(Context mContext) {
    super(mContext);
  }

  @Override
  public void a(File patch, boolean success, long cost) {
    super.a(patch, success, cost);
    // A failed apply is reported as warning -4, not as a failure; success reports nothing here.
    if (!success) {
      ReportListener reporter = OkTinker.instance.getReporter();
      if (reporter != null) {
        reporter.reportWarning(OkTinker.instance.getCurrentPatchVersion(), OkTinker.instance.getServerPatchVersion(), -4);
      }
    }
  }
}
