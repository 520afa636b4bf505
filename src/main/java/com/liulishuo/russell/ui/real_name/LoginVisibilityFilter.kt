/*
 * Predicate that passes a pending authentication pair only while the owner's fragment is added and
 * has not yet saved its state; the pair itself is never inspected.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.MaybeAuthenticationResult
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import kotlin.Pair

private class LoginVisibilityFilter(
        private val owner: Login,
        private val observable: Observable<*>
) : Predicate<Pair<Single<MaybeAuthenticationResult>, Login.NextType>> {

    override fun test(it: Pair<Single<MaybeAuthenticationResult>, Login.NextType>): Boolean {
        return owner.fragment.isAdded && !owner.fragment.isStateSaved
    }
}
