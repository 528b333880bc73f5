package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.google.android.material.snackbar.Snackbar

/**
 * The library's snackbar look: a rounded dark card with white text.
 */
fun Snackbar.materialStyle(context: Context): Snackbar = apply {
    view.background = GradientDrawable().apply {
        setColor(Color.rgb(0x33, 0x33, 0x33))
        cornerRadius = 8 * context.resources.displayMetrics.density
    }
    setTextColor(Color.WHITE)
}
