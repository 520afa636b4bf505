/*
 * Carries the success string for a PronType fetch request.
 */
package com.liulishuo.vira.web.model

data class FetchPronTypeCallbackModel(val success: String)
