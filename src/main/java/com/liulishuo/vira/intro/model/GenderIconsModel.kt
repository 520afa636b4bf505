/*
 * Pairs a male and a female icon set, each an IconModel.
 */
package com.liulishuo.vira.intro.model

data class GenderIconsModel(
    val male: IconModel,
    val female: IconModel
)
