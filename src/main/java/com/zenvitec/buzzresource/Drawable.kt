package com.zenvitec.buzzresource

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import kotlin.math.max
import androidx.core.graphics.drawable.toBitmap as toSizedBitmap

/**
 * The drawable drawn at its own size (1 pixel for a drawable without one).
 */
fun Drawable.toBitmap(): Bitmap = toSizedBitmap(max(intrinsicWidth, 1), max(intrinsicHeight, 1))
