/*
 * Holds a sense's pronunciation, parts of speech and Chinese definition; Java serialization skips
 * transient iPlusDefinition.
 */
package com.liulishuo.model.word.wsd

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class WsdDefinition(
    val pronunciationInfo: PronunciationInfo,
    val pos: List<Pos>?,
    val definitionCn: String,
    val label: String? = null,
    @Transient
    var iPlusDefinition: String? = null
) : Serializable
