/*
 * Forwards the download library's Util.Logger debug and warning calls to the app Logger, dropping
 * any call whose tag or message is null.
 */
package com.liulishuo.center.download;

import com.liulishuo.logging.Logger;
import com.liulishuo.okdownload.core.Util;

import kotlin.Metadata;

@Metadata
public final class LoggerAdapter implements Util.Logger {
   @Override
   public void d(String tag, String msg) {
      if (tag != null && msg != null) {
         Logger.logDebug(tag, msg);
      }

   }

   @Override
   public void w(String tag, String msg) {
      if (tag != null && msg != null) {
         Logger.logWarn(tag, msg);
      }

   }
}
