/*
 * Holds a map from string keys to long values under checkin.
 */
package com.liulishuo.vira.study.model

data class UserCheckInModel(
        val checkin: Map<String, Long>
)
