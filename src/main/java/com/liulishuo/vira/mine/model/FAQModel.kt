/*
 * Groups a title string with its ordered list of FAQItemModel entries.
 */
package com.liulishuo.vira.mine.model

data class FAQModel(val title: String, val items: List<FAQItemModel>)
