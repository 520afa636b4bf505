/* Stand-in for the Bugly crash-report SDK (not served here): only the members the app calls. */
package com.tencent.bugly.crashreport.crash.h5;

public class H5JavaScriptInterface {
}
