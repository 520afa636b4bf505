// Stand-in for the Weibo SDK (sign-in and share are vendor services no registry here serves).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
