package com.liulishuo.russell.internal

import java.util.concurrent.locks.ReentrantLock

/**
 * Lets one token refresh run at a time.
 */
internal class RefreshLock {
    private val lock = ReentrantLock()

    /** Waits until the lock is free and takes it. */
    fun awaitLock(): Boolean {
        lock.lock()
        return true
    }

    /** Takes the lock only if no refresh holds it now. */
    fun tryLock(): Boolean = lock.tryLock()

    fun unlock() {
        if (lock.isHeldByCurrentThread) lock.unlock()
    }
}
