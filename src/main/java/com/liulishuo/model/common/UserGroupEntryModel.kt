/*
 * Holds one Boolean result that defaults to false when not supplied.
 */
package com.liulishuo.model.common

data class UserGroupEntryModel(val result:Boolean = false)
