/*
 * One-method callback interface asking its implementer to configure its action bar.
 */
package com.liulishuo.vira.web.jsbridge;

public interface ActionBarHandler {

  void configActionBar();
}
