package com.liulishuo.model.common

/**
 * Which entries the mine page shows: reward, invitation (ariv) and user group, and whether the
 * user has paid.
 */
data class EntryResultModel(
    val rewardResult: Boolean,
    val arivResult: Boolean,
    val isPaidUser: Boolean,
    val userGroupResult: Boolean
)
