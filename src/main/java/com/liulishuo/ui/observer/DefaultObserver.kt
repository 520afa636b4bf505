package com.liulishuo.ui.observer

import com.liulishuo.logging.Logger
import io.reactivex.observers.DisposableObserver

/**
 * Observer which do nothing, just provide a minimal error logging
 */
open class DefaultObserver<T> : DisposableObserver<T>() {


    override fun onComplete() {
        // Default do Nothing
    }

    override fun onNext(t: T) {
        // Default do Nothing
    }

    /**
     * Only errors are logged. onNext and onComplete ignore their input, so subclasses override
     * what they need.
     */
    override fun onError(e: Throwable) {
        Logger.logException(this, e, "onError")
    }
}
