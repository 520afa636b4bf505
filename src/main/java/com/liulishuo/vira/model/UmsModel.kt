/*
 * Action name plus a string-to-string parameter map; the map reference itself is a var and can be
 * replaced.
 */
package com.liulishuo.vira.model

data class UmsModel(val action: String, var params: HashMap<String, String>)
