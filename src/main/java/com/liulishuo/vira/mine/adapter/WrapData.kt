/*
 * Pairs a page type with a title string as one immutable value.
 */
package com.liulishuo.vira.mine.adapter

data class WrapData(val pageType: PageType, val title: String)
