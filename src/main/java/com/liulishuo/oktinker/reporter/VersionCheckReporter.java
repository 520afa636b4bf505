/*
 * Extends Tinker's default patch listener so that any nonzero version check result is also sent to
 * OkTinker's report listener as a warning with code -3.
 */
package com.liulishuo.oktinker.reporter;

import android.content.Context;

import com.liulishuo.oktinker.OkTinker;

import kotlin.Metadata;

@Metadata
public final class VersionCheckReporter extends com.tencent.tinker.lib.listener.DefaultPatchListener {

  public VersionCheckReporter(Context mContext) {
    super(mContext);
  }

  @Override
  protected int patchCheck(String currentVersion, String newVersion) {
    int check = super.patchCheck(currentVersion, newVersion);
    if (check != 0) {
      ReportListener reporter = OkTinker.INSTANCE.getReporter();
      if (reporter != null) {
        reporter.reportWarning(OkTinker.INSTANCE.getCurrentPatchVersion(), OkTinker.INSTANCE.getServerPatchVersion(), -3);
      }
    }
    // The base result is returned unchanged, so reporting never alters Tinker's accept or reject
    // decision.
    return check;
  }
}
