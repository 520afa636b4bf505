package com.liulishuo.vira.exercises.model

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class VocabItem
