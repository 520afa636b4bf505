/*
 * Opens ARouter routes from an activity or fragment. Optional intent flags are merged with bitwise
 * OR, and a map of arguments is copied onto the Postcard according to each value's runtime type. A
 * null activity makes activity navigation do nothing.
 */
package com.liulishuo.vira.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

object Router {
    fun navigate(activity: Activity?, path: String, map: Map<String, Any>? = null) {
        navigateTo(activity, path, map, numericalFlag = -1)
    }

    fun navigateWithFlags(activity: Activity?, path: String, map: Map<String, Any>?, vararg flags: Int) {
        // Flags are OR-ed together. For example, 0x1 and 0x4 give 0x5, and no flags at all give 0.
        var f = 0
        for (flag in flags) {
            f = f or flag
        }
        navigateTo(activity, path, map, f)
    }

    fun navigateToUri(activity: Activity?, uri: Uri) {
        // A null activity means nothing is navigated and no error is raised.
        activity?.let {
            ARouter.getInstance().build(uri).navigation(it)
        }
    }

    @SuppressLint("WrongConstant")
    private fun navigateTo(activity: Activity?, path: String, destMap: Map<String, Any>?, numericalFlag: Int) {
        activity?.let {
            val postcard = ARouter.getInstance().build(path)
            postcard.withFlags(numericalFlag)
            // A null or empty map skips fillParams.
            if (!destMap.isNullOrEmpty()) {
                fillParams(postcard, destMap).navigation(it)
            } else {
                postcard.navigation(it)
            }
        }
    }

    fun navigateFragment(fragment: Fragment, path: String, destMap: Map<String, Any>?, numericalFlag: Int) {
        val arouterNavigator = ArouterNavigator.build(fragment, path)
        if (!destMap.isNullOrEmpty()) {
            // fillParams changes the navigator's own postcard, so navigate sends the added params.
            fillParams(arouterNavigator.postcard, destMap)
            arouterNavigator.navigate(numericalFlag)
        } else {
            arouterNavigator.navigate(numericalFlag)
        }
    }

    private fun fillParams(postcard: Postcard, destMap: Map<String, Any>): Postcard {
        destMap.entries.forEach {
            val params = it.value
            // The first matching branch wins. A value that is both Parcelable and Serializable
            // goes in as Parcelable. A value that matches no branch is dropped without a log.
            when (params) {
                is String -> postcard.withString(it.key, params)
                is Int -> postcard.withInt(it.key, params)
                is Long -> postcard.withLong(it.key, params)
                is Short -> postcard.withShort(it.key, params)
                is Boolean -> postcard.withBoolean(it.key, params)
                is Double -> postcard.withDouble(it.key, params)
                is Byte -> postcard.withByte(it.key, params)
                is Char -> postcard.withChar(it.key, params)
                is Float -> postcard.withFloat(it.key, params)
                is CharSequence -> postcard.withCharSequence(it.key, params)
                is Parcelable -> postcard.withParcelable(it.key, params)
                is Serializable -> postcard.withSerializable(it.key, params)
                is Bundle -> postcard.withBundle(it.key, params)
                is CharArray -> postcard.withCharArray(it.key, params)
                is FloatArray -> postcard.withFloatArray(it.key, params)
                is ArrayList<*> -> params.setCollectionParam(postcard, it.key, params)
            }
        }
        return postcard
    }
}
