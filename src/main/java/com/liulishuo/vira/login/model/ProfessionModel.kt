/*
 * Each server entry becomes a Profession once a gender picks its icon.
 */
package com.liulishuo.vira.login.model

data class ProfessionModel(val name: String, val icons: IconsModel)
