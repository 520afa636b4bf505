/*
 * Describes an image by its integer width and height plus a URL string.
 */
package com.liulishuo.model.study

data class ImageModel(
    val width: Int,
    val height: Int,
    val url: String
)
