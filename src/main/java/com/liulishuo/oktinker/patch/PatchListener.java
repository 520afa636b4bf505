/*
 * Declares callbacks for checking a patch directory against a new version and code, and for
 * reporting start, progress and errors.
 */
package com.liulishuo.oktinker.patch;

import com.liulishuo.oktinker.exception.OKTinkerException;

import java.io.File;

import kotlin.Metadata;

@Metadata
public interface PatchListener {
  boolean checkPatch(File patchDirectory, String newVersion, long newCode);

  void onError(OKTinkerException error);

  void onProgress(int progress, int max);

  void onStart();
}
