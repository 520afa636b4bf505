package com.liulishuo.vira.today.viewmodel

import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.vira.today.model.DialogPromTrialModel
import com.liulishuo.vira.today.model.UserPromTrialModel

import io.reactivex.q

import io.reactivex.functions.Function

private object PromTrialDialogMapper : Function<UserPromTrialModel, q<DialogPromTrialModel>> {
    override fun apply(userPromTrialModel: UserPromTrialModel) =
            userPromTrialModel.buildPromTrialDialog()

    fun UserPromTrialModel.buildPromTrialDialog(): q<DialogPromTrialModel> {
        // Only a positive remainDays triggers the journal and subscription fetches. Zero or a
        // negative value returns a fixed model without any request.
        if (this.remainDays > 0) {
            return q.zip(
                    SubscriptionHelper.instance.currentJournalRx2,
                    SubscriptionHelper.instance.getSubscriptionsSingle(1, true).axA(),
                    PromTrialZipper(this))
        } else {
            return q.just(DialogPromTrialModel(false, 0, ""))
        }
    }
}
