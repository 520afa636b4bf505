package com.liulishuo.net.api

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Hands services the plain [Call], to be run with execute() on the caller's thread; a method that
 * returns the model itself gets the call's body, executed there, or an HttpException on an error status.
 */
class CommonCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) {
            return object : CallAdapter<Any, Any?> {
                override fun responseType(): Type = returnType

                override fun adapt(call: Call<Any>): Any? = call.execute().let { if (it.isSuccessful) it.body() else throw HttpException(it) }
            }
        }
        if (returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): Call<Any> = call
        }
    }

    companion object {
        @JvmStatic
        fun create(): CommonCallAdapterFactory = CommonCallAdapterFactory()
    }
}
