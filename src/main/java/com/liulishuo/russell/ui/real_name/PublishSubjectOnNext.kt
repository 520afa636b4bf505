/*
 * A function object that forwards each Unit it receives to a PublishSubject's onNext, and reports
 * itself through reflection as a reference to that method.
 */
package com.liulishuo.russell.ui.real_name

import io.reactivex.subjects.PublishSubject
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class PublishSubjectOnNext constructor (receiver: PublishSubject<kotlin.Unit>) : FunctionReference(1, receiver), Function1<kotlin.Unit, kotlin.Unit>  {

    /**
     * FunctionReference keeps the receiver untyped, so it is cast back before calling onNext.
     */
    override fun invoke (p1: kotlin.Unit)  {(receiver as PublishSubject<kotlin.Unit>).onNext(p1)}

    override fun getName (): String {return "onNext"}

    override fun getOwner (): KDeclarationContainer {return Reflection.getOrCreateKotlinClass(PublishSubject::class.java)}

    /**
     * This is the erased JVM descriptor: one Object parameter and a void return.
     */
    override fun getSignature (): String {return "onNext(Ljava/lang/Object;)V"}
}
