/*
 * Pairs a list of integer frames and a text with an image list that may be null.
 */
package com.liulishuo.model.study

data class AudioContentModel(
    val frames: List<Int>,
    val text: String,
    val images: List<ImageModel>?
)
