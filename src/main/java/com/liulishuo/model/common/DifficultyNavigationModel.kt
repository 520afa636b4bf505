package com.liulishuo.model.common

/**
 * Whether switching to the chosen difficulty took effect, and whether the app then goes straight
 * home.
 */
data class DifficultyNavigationModel(val success: Boolean, val isDirectToHome: Boolean = false)
