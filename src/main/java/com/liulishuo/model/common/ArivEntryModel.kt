/*
 * Holds one boolean result, which is false unless the caller passes true.
 */
package com.liulishuo.model.common

data class ArivEntryModel(val result:Boolean = false)
