package com.liulishuo.vira.today.model

/**
 * Wraps a list of author items as one response model.
 */
data class AuthorModel(val items: List<AuthorItemModel>)
