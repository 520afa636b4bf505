/*
 * Holds a profession name with male and female icon sets.
 */
package com.liulishuo.vira.intro.model

data class ProfessionModel(val name: String, val icons: GenderIconsModel)
