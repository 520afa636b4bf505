/*
 * Immutable value pairing an avatar string with a name string.
 */
package com.liulishuo.model.common

data class InfoModel(val avatar:String,val name:String)
