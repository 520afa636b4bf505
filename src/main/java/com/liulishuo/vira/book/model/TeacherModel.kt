/*
 * Holds a teacher's name, avatar URL, role and list of intro texts.
 */
package com.liulishuo.vira.book.model

data class TeacherModel(
    val name: String,
    val avatarUrl: String,
    val role: String,
    val intros: List<String>
)
