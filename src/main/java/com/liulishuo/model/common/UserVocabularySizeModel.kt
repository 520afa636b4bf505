/*
 * Wraps a single nullable integer, so callers must handle a missing value.
 */
package com.liulishuo.model.common

data class UserVocabularySizeModel(val value: Int?)
