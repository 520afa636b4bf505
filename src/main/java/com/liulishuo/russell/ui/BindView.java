/*
 * Callback surface for the mobile binding screen: errors, a bound session, hiding the loading
 * indicator, the final response, and building a country-code picker.
 */
package com.liulishuo.russell.ui;

import android.content.Context;

import com.liulishuo.russell.BindFinal;
import com.liulishuo.russell.BindMobileSession;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface BindView {
	void onError(Throwable e);

	void onMobileSessionBound(BindMobileSession session);

	void dismissLoading();

	void onBindFinished(BindFinal.Response r);

	/**
	 * The listener receives the chosen CountryCode, and the returned function is handed back to
	 * the caller to invoke later.
	 */
	Function0<Unit> createSelectionSheet(Context context, List<CountryCode> list, CountryCode selected, Function1<? super CountryCode, Unit> listener);
}
