/*
 * Gives callers one entry point that forwards to UserAgreementActivity, either to open an
 * agreement page or to build the intent for one.
 */
package com.liulishuo.vira.useragreement

import android.content.Context
import android.content.Intent

import com.liulishuo.model.common.AgreementType

object AgreementLauncher {
    fun start(context: Context, type: AgreementType) = UserAgreementActivity.start(context, type)

    fun createIntent(context: Context, type: AgreementType): Intent = UserAgreementActivity.createIntent(context, type)
}
