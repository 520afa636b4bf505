/*
 * Pairs the target and current qualified counts as plain integers.
 */
package com.liulishuo.vira.mine.model

data class UserFlagParticipationModel(val targetQualifiedCount: Int,
                                 val currentQualifiedCount: Int)
