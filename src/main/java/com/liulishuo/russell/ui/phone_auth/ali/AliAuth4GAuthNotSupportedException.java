/*
 * Checked exception with a fixed message and no fields, raised when Ali phone auth is unsupported.
 */
package com.liulishuo.russell.ui.phone_auth.ali;

import kotlin.Metadata;

@Metadata
public final class AliAuth4GAuthNotSupportedException extends Exception {

  public AliAuth4GAuthNotSupportedException() {
    super("Ali phone auth is not supported");
  }
}
