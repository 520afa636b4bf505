/*
 * Holds two strings, titleBgcolor and titleColor, with data-class equality.
 */
package com.liulishuo.model.today

data class AccessoriesModel(
        val titleBgcolor: String,
        val titleColor: String
)
