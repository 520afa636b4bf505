/*
 * Carries the list of warmup word items from one response.
 */
package com.liulishuo.model.exercises

data class GetWarmupWordsResponseModel(
    val items: List<WarmupWordModel>
)
