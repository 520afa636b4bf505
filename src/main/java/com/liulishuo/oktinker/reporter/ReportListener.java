/*
 * Receives patch events, each tagged with the patch and server versions. All methods except
 * reportTime also carry a numeric code.
 */
package com.liulishuo.oktinker.reporter;

import kotlin.Metadata;

@Metadata
public interface ReportListener {
  void reportSuccess(long patchVersion, long serverVersion, int code);

  void reportWarning(long patchVersion, long serverVersion, int code);

  void reportFailure(long patchVersion, long serverVersion, int code);

  void reportTime(long patchVersion, long serverVersion);
}
