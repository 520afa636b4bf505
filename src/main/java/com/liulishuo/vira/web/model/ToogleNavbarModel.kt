/*
 * Holds one Boolean visible flag, with equality and copy generated by the data class.
 */
package com.liulishuo.vira.web.model

data class ToogleNavbarModel(val visible: Boolean)
