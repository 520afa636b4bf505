/*
 * Holds one token's text, position, lemma and optional definition, coerced text and part of
 * speech.
 */
package com.liulishuo.model.word.wsd

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class Token(
    var lemma: String?,
    val text: String,
    val wsdDefinition: WsdDefinition?,
    val textRange: TextRange,
    val coercedText: String? = null,
    val pos: String? = null
) : Serializable
