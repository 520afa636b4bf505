/*
 * Holds one selected choice id as a SealedContentBase payload.
 */
package com.liulishuo.vira.exercises.model

data class MCxUserDataModel(val choiceId: Int) :
    SealedContentBase()
