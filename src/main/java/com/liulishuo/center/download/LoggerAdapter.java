package com.liulishuo.center.download;

import com.liulishuo.logging.Logger;
import com.liulishuo.okdownload.core.c_2;

import kotlin.i;

@i
public final class LoggerAdapter implements c_2.b_2 {
   @Override
   public void d(String tag, String msg) {
      // Messages with a null tag or text are dropped instead of logged.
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
