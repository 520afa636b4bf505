// Stand-in for the QQ open SDK (sign-in and share are vendor services no registry here serves).
package com.tencent.tauth;

/** Receives the outcome of one QQ login or share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
