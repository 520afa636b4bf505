/*
 * Receives the outcome of a payment; T is the type of the error passed to onFailure.
 */
package com.liulishuo.lingopay.library.callback;

public interface PayCallback<T> {

    /**
     * 支付成功
     */
    void onSuccess();

    /**
     * 支付失败
     */
    void onFailure(T error);

    /**
     * 支付取消
     */
    void cancel();
}
