package com.liulishuo.center.tint

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

// Loads this drawable resource, mutates it and tints it with the given color.
fun tintDrawable(drawableRes: Int, context: Context, @ColorRes colorRes: Int): Drawable? {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    val wrappedDrawable = drawable?.let { DrawableCompat.wrap(it).mutate() }
    wrappedDrawable?.let {
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, colorRes))
    }
    return wrappedDrawable
}

// Loads this drawable resource, mutates it and tints it with the given color state list.
fun tintDrawableWithList(drawableRes: Int, context: Context, @ColorRes colorRes: Int): Drawable? {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    val wrappedDrawable = drawable?.let { DrawableCompat.wrap(it).mutate() }
    wrappedDrawable?.let {
        DrawableCompat.setTintList(wrappedDrawable, ContextCompat.getColorStateList(context, colorRes))
    }
    return wrappedDrawable
}
