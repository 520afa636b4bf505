/*
 * Copies a token's lemma, text and text range into a UserEventToken.
 */
package com.liulishuo.vira.book.model

import com.liulishuo.model.word.wsd.Token

fun Token.mapToUserEventToken() =
    UserEventToken(
        lemma,
        text,
        textRange
    )
