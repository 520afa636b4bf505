/*
 * Wraps a ReviewBlockApi so that word posts go out in pages of 20.
 */
package com.liulishuo.vira.exercises.review

fun ReviewBlockApi.reviewApiPagingSupport(): ReviewBlockApi = PagingReviewApi(this, pageSize = 20)
