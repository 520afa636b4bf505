package com.liulishuo.vira.utils

import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.liulishuo.logging.Logger

/**
 * Puts [value] into [build] as a typed list, chosen by the type of the first element.
 */
fun ArrayList<*>.setCollectionParam(build: Postcard, key: String, value: Any) {
    // An empty list puts nothing and logs nothing. The type is taken from the first element only,
    // so the casts below check no other element.
    val elementType = firstOrNull() ?: return
    when (elementType) {
        is String -> build.withStringArrayList(key, value as ArrayList<String>)
        is Parcelable -> build.withParcelableArrayList(key, value as ArrayList<out Parcelable>)
        is Int -> build.withIntegerArrayList(key, value as ArrayList<Int>)
        else -> Logger.logError("RouterHelper", "no match param type")
    }
}
