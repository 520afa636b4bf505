/*
 * Groups RxJava2 disposables by string tag in one shared instance: add files each disposable under
 * its tag, and clear disposes that whole group at once.
 */
package com.liulishuo.ui.extension

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 按tag管理RxJava2产生的Disposable对象，可按tag统一清除
 */
class DisposeBag private constructor() {

    companion object {
        var shared: DisposeBag = DisposeBag()
    }

    private val map: MutableMap<String, CompositeDisposable> = mutableMapOf()

    fun add(disposable: Disposable, tag: String) {
        var compositeDisposable = this.map[tag]
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable.add(disposable)
        this.map[tag] = compositeDisposable
    }

    /**
     * Disposes the group's members, then drops the entry so a later add with this tag starts a new
     * group.
     */
    fun clear(tag: String) {
        this.map[tag]?.clear()
        this.map.remove(tag)
    }
}
