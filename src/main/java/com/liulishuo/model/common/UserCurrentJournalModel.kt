/*
 * Immutable holder of a single goodsUid string, which alone drives equality and hashing.
 */
package com.liulishuo.model.common

data class UserCurrentJournalModel(val goodsUid:String)
