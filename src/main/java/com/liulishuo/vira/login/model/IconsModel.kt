/*
 * Holds one icon set per gender, and GuideActivity reads the set that matches the chosen gender.
 */
package com.liulishuo.vira.login.model

data class IconsModel(val male: IconModel, val female: IconModel)
