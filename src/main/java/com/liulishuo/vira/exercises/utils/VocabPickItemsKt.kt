/*
 * Reads a list that mixes vocabulary pick models with divider rows; dividers are never counted or
 * returned.
 */
package com.liulishuo.vira.exercises.utils

import com.liulishuo.vira.exercises.model.VocabPickItem

fun List<VocabPickItem>.getSelectedCount(): Int {
    return this.count {
        when (it) {
            is VocabPickItem.VocabPickModel -> it.isSelected
            is VocabPickItem.VocabDividerModel -> false
        }
    }
}

fun List<VocabPickItem>.getSelectedResult(): List<VocabPickItem.VocabPickModel> {
    return this.asSequence()
            .filter {
                when (it) {
                    is VocabPickItem.VocabPickModel -> it.isSelected
                    is VocabPickItem.VocabDividerModel -> false
                }
            }
            .map {
                // Mapping dividers to null lets filterNotNull narrow the element type to
                // VocabPickModel, even though the filter above has already dropped them.
                when (it) {
                    is VocabPickItem.VocabPickModel -> it
                    is VocabPickItem.VocabDividerModel -> null
                }
            }
            .filterNotNull()
            .toList()
}

/**
 * Returns every pick model, selected or not, rather than a number; for example, [pick, divider,
 * pick] gives two models.
 */
fun List<VocabPickItem>.getTotalCount(): List<VocabPickItem.VocabPickModel> {
    return this.map {
        when (it) {
            is VocabPickItem.VocabPickModel -> it
            is VocabPickItem.VocabDividerModel -> null
        }
    }.filterNotNull()
}
