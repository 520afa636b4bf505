/*
 * Supplies two fixed integer flag values through a singleton: a base value and an immersive value
 * that depends on the SDK level.
 */
package com.liulishuo.vira.book.utils;

import android.os.Build;

import kotlin.Metadata;

@Metadata
public final class SystemUiFlags
{
  public static final SystemUiFlags INSTANCE = new SystemUiFlags();
  
  private SystemUiFlags() {}
  
  public final int getBaseFlags()
  {
    return 1792;
  }
  
  public final int getImmersiveFlags()
  {
    // Below KitKat the immersive value is the base 1792 plus 6.
    int flag = 1798;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // From KitKat on, 2048 more is added to 1798.
      flag = 3846;
    }
    return flag;
  }
}
