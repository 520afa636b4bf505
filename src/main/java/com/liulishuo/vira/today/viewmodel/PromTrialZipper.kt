/*
 * Combines the current journal and the user's subscription list into a DialogPromTrialModel,
 * taking remainDays from the trial model given at construction. The promotion shows only when the
 * list is empty.
 */
package com.liulishuo.vira.today.viewmodel

import com.liulishuo.model.common.UserCurrentJournalModel
import com.liulishuo.model.subscription.UserGoodsSubscription
import com.liulishuo.vira.today.model.DialogPromTrialModel
import com.liulishuo.vira.today.model.UserPromTrialModel

import io.reactivex.functions.BiFunction

internal class PromTrialZipper(
        private val userPromTrialModel: UserPromTrialModel
) : BiFunction<UserCurrentJournalModel, List<UserGoodsSubscription>, DialogPromTrialModel> {
    override fun apply(
            userCurrentJournalModel: UserCurrentJournalModel,
            userGoodsSubscriptionList: List<UserGoodsSubscription>
    ) =
            buildDialogModel(userCurrentJournalModel, userGoodsSubscriptionList)

    fun buildDialogModel(
            userCurrentJournalModel: UserCurrentJournalModel,
            userGoodsSubscriptionList: List<UserGoodsSubscription>
    ): DialogPromTrialModel {
        // Example: an empty list, remainDays 5 and journal goodsUid "g1" give showProm true, 5,
        // "g1"; any subscription makes showProm false.
        return DialogPromTrialModel(
                showProm = userGoodsSubscriptionList.isEmpty(),
                remainDays = userPromTrialModel.remainDays,
                goodsUid = userCurrentJournalModel.goodsUid
        )
    }
}
