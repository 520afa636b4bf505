/*
 * Holds one Boolean, success, returned after posting a result.
 */
package com.liulishuo.model.exercises

data class PostResultResponseModel(
    val success: Boolean
)
