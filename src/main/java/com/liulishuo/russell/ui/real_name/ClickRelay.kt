/*
 * Adapts the owner's subject into a no-argument callback that emits Unit into it.
 */
package com.liulishuo.russell.ui.real_name

class ClickRelay(private val owner: ClickSubjectOwner) : () -> Unit {
    override fun invoke() {
        owner.subject.onNext(Unit)
    }
}
