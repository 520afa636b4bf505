/*
 * User data for a CD activity, holding its answer strings.
 */
package com.liulishuo.vira.exercises.model

data class CDUserDataModel(val answers: List<String>) : SealedContentBase()
