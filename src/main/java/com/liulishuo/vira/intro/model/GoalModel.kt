/*
 * Holds a goal's id, display name and one IconModel icon set.
 */
package com.liulishuo.vira.intro.model

data class GoalModel(val id: String, val name: String, val icons: IconModel)
