/*
 * Maps each Either of two Intents to a Pair holding it unchanged with the NextType fixed at
 * construction.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Intent
import com.liulishuo.russell.internal.Either
import io.reactivex.functions.Function
import kotlin.Pair

private class NextTypeMapper(private val nextType: Login.NextType) : Function<Either<Intent, Intent>, Pair<Either<Intent, Intent>, Login.NextType>> {
    override fun apply(it: Either<Intent, Intent>): Pair<Either<Intent, Intent>, Login.NextType> {
        return Pair(it, nextType)
    }

}
