/*
 * Wraps one boolean status value in a data class.
 */
package com.liulishuo.vira.mine.model

data class FlagEntranceStatusModel(val status: Boolean)
