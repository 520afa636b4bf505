/*
 * Sealed check-in result with optional texts; OnlyShare and Invalid carry none, while CanCheckIn
 * carries both.
 */
package com.liulishuo.vira.study.helper

sealed class StudyResult2(
    val primaryText: String?,
    val secondaryText: String?
) {
    object OnlyShare : StudyResult2(null, null)
    object Invalid : StudyResult2(null, null)
    class CanCheckIn(
        primaryText: String?,
        secondaryText: String?
    ) : StudyResult2(primaryText, secondaryText)
}
