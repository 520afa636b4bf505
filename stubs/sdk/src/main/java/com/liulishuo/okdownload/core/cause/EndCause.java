/* Stand-in for the OkDownload library (its maker's, not taken from the registry): only the members the
   app calls; tasks really download over OkHttp. */
package com.liulishuo.okdownload.core.cause;

public enum EndCause {
    COMPLETED, ERROR, CANCELED
}
