/*
 * Declares a nested single-method callback that receives a Uri.
 */
package com.liulishuo.brick.vendor;

import android.net.Uri;

public interface UriCallbacks {
    public interface Callback2 {
        public void onUri(Uri uri);
    }
}
