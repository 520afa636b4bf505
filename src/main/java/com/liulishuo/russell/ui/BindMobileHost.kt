/*
 * Declares the callbacks a host supplies to BindMobileFragment: showing a country picker with a
 * selection callback, showing and hiding progress, and receiving the bind outcome as an error, a
 * BindFinal.Response success or a cancel.
 */
package com.liulishuo.russell.ui

import android.content.Context
import com.liulishuo.russell.BindFinal

interface BindMobileHost {

    fun showCountryPicker(
        context: Context,
        countryCodes: List<CountryCode>,
        selected: CountryCode,
        onSelected: (CountryCode) -> Unit
    ): () -> Unit

    fun showProgress(fragment: BindMobileFragment)

    fun hideProgress(fragment: BindMobileFragment)

    fun onBindError(fragment: BindMobileFragment, throwable: Throwable)

    fun onBindSuccess(fragment: BindMobileFragment, response: BindFinal.Response)

    fun onBindCancel(fragment: BindMobileFragment)
}
