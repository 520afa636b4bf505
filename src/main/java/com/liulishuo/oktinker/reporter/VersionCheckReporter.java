package com.liulishuo.oktinker.reporter;

import android.content.Context;

import com.liulishuo.oktinker.OkTinker;

import kotlin.Metadata;

@Metadata
public final class VersionCheckReporter extends com.tencent.tinker.lib.a.a_2 {

  public VersionCheckReporter(Context mContext) {
    super(mContext);
  }

  @Override
  protected int X(String currentVersion, String newVersion) {
    int check = super.X(currentVersion, newVersion);
    // Any nonzero check reports warning -3, and the result is still returned unchanged.
    if (check != 0) {
      ReportListener reporter = OkTinker.instance.getReporter();
      if (reporter != null) {
        reporter.reportWarning(OkTinker.instance.getCurrentPatchVersion(), OkTinker.instance.getServerPatchVersion(), -3);
      }
    }
    return check;
  }
}
