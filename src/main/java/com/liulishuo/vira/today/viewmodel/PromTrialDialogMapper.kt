/*
 * Builds the trial promotion dialog from the user's trial state: with remaining days it combines
 * the current journal and the subscription list through PromTrialZipper, otherwise it emits a
 * fixed hidden dialog.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.vira.today.model.DialogPromTrialModel
import com.liulishuo.vira.today.model.UserPromTrialModel

import io.reactivex.Observable

import io.reactivex.functions.Function

internal object PromTrialDialogMapper : Function<UserPromTrialModel, Observable<DialogPromTrialModel>> {
    override fun apply(userPromTrialModel: UserPromTrialModel) =
            userPromTrialModel.buildPromTrialDialog()

    fun UserPromTrialModel.buildPromTrialDialog(): Observable<DialogPromTrialModel> {
        // Example: remainDays 3 fetches and zips both sources; 0 or negative skips both requests
        // and emits showProm false with 0 days.
        if (this.remainDays > 0) {
            // zip emits only once both sources have produced a value, one model per pair.
            return Observable.zip(
                    SubscriptionHelper.getCurrentJournalRx2(),
                    SubscriptionHelper.getSubscriptionsSingle(1, true).toObservable(),
                    PromTrialZipper(this))
        } else {
            return Observable.just(DialogPromTrialModel(false, 0, ""))
        }
    }
}
