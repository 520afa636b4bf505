/*
 * Collects cleanup actions and runs them all once when invoked. After that, the disposables field
 * holds the Empty marker, and further additions are refused.
 */
package com.liulishuo.russell.internal

class CompositeDisposable : () -> Unit {
    // Marks the composite as disposed.
    object Empty
    @Volatile
    var disposables: Any = emptyList<() -> Unit>()

    val isDisposed: Boolean get() = disposables == Empty

    override fun invoke() {
        var list: List<() -> Unit>? = null
        // The field is read outside the lock and checked again inside it, so only one invoking
        // thread takes the list; any others find Empty and run nothing.
        while (disposables.let { it != Empty }) {
            synchronized(this) {
                disposables.let { curr ->
                    if (curr != Empty) {
                        list = curr as List<() -> Unit>
                        disposables = Empty
                    }
                }
            }
        }

        list?.forEach {
            it()
        }
    }

    fun add(disposable: () -> Unit): Boolean {
        var list: List<() -> Unit>? = null
        if (disposables.let { disposable != emptyAction && it != Empty }) {
            synchronized(this) {
                disposables.let { curr: Any ->
                    if (curr != Empty) {
                        list = (curr as List<() -> Unit>) + disposable
                        disposables = list!!
                    }
                }
            }
        }
        return list !== null
    }

    fun addOrDispose(disposable: () -> Unit): Boolean =
        add(disposable)
            .also {
                // A refused action, including one that arrives after disposal, is run at once so
                // its cleanup still happens.
                if (!it) { disposable() }
            }
}
