/*
 * Wraps a list of WordEntry values in the posEntry field.
 */
package com.liulishuo.model.word

data class GetWordResponseModel(val posEntry: List<WordEntry>)
