/*
 * Plugin contract for sign-in and account actions, returning RxJava 1 Observable and Single types;
 * requestLogin reports its outcome through the generic Callback2.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.common.UserModel;
import com.liulishuo.ui.activity.BaseActivity;

import kotlin.Metadata;

import rx.Observable;
import rx.Single;

@Metadata
public interface LoginPlugin extends Plugin {

    /**
     * Callback with two paths: onSuccess gets a T result and onError gets a Throwable;
     * requestLogin uses it with T as String.
     */
    @Metadata
    public interface Callback2<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    /**
     * Declares no members; requestLogin returns it as an opaque handle.
     */
    @Metadata
    public interface LoginRequest {
    }

    Observable<UserModel> getUserObservable();

    LoginRequest requestLogin(Context context, Callback2<String> callback2);

    void preInit(Context context);

    void startLogin(BaseActivity activity);

    void launchLogin(Context context);

    void launchBindPhone(Context context);

    /**
     * The account's latest sign-in (time and address), or an empty string when there is none.
     */
    Observable<String> getLastSignLog(Context context);

    void logout(Context context);

    Single<String> getLoginToken(Context context);

    void startRegister(BaseActivity activity);
}
