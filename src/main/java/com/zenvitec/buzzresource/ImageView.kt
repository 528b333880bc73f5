package com.zenvitec.buzzresource

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

/**
 * Shows the image with the given saturation (0: grey, 1: its own colours).
 */
fun ImageView.setImageViewSaturation(saturation: Float) {
    colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(saturation) })
}
