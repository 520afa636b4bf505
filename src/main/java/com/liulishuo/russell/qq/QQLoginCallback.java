/*
 * Receives the three QQ login outcomes and publishes each one into a single shared holder that
 * callers read through the singleton.
 */
package com.liulishuo.russell.qq;

import com.liulishuo.russell.internal.Either;
import com.liulishuo.russell.internal.Left;
import com.liulishuo.russell.internal.ValueHolder;
import com.liulishuo.russell.InitiateOAuthImplicit;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class QQLoginCallback implements IUiListener{
	public static final QQLoginCallback instance = new QQLoginCallback();
	/**
	 * Static, so every caller sees the same latest outcome; it starts at null until the first
	 * callback arrives.
	 */
	private static final ValueHolder<Either<Throwable, InitiateOAuthImplicit>> loginResult;

	public final ValueHolder<Either<Throwable, InitiateOAuthImplicit>> getLoginResult() {
		return loginResult;
	}

	private QQLoginCallback() {
	}

	@Override

	public void onComplete(Object response) {
		// Converting the raw response is left to QQResponses, which may itself produce a failure.
		loginResult.setValue(QQResponses.toLoginResult(response));
	}

	@Override

	public void onCancel() {
		// Cancellation is published as a failure so readers handle it through the same path as
		// errors.
		loginResult.setValue(new Left<>(new QQLoginCancelledException()));
	}

	@Override

	public void onError(UiError error) {
		loginResult.setValue(new Left<>(new QQLoginError(error)));
	}

	static {
		loginResult = new ValueHolder<>(null);
	}
}
