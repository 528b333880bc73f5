/*
 * Theme built by copying another theme. If the source is also a BuzzAdPushTheme, every field is
 * copied; otherwise only the base ZenvitecTheme fields are copied through super.apply. Fluent
 * setters return this so calls can be chained. The confirm and cancel colors stay null until set
 * and fall back to colorPrimary when read. Both logo images start at DEFAULT_LOGO.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import java.io.Serializable

class BuzzAdPushTheme(zenvitecTheme: ZenvitecTheme<*>) : ZenvitecTheme<BuzzAdPushTheme>(), Serializable {
    companion object {
        @JvmField
        val DEFAULT_LOGO = R.drawable.benefit_notiplus_dialog_image_background

        @JvmStatic
        fun getDefault() = BuzzAdPushTheme(BuzzAdTheme.globalTheme)
    }
    private var _colorConfirm: Int? = null
    private var _colorCancel: Int? = null

    var registerLogoImage: Int = DEFAULT_LOGO
        private set
    var unregisterLogoImage: Int = DEFAULT_LOGO
        private set

    init {
        // The check is needed because the local apply only accepts a BuzzAdPushTheme. Any other
        // theme supplies only base fields, so the logos stay at DEFAULT_LOGO and both colors stay
        // null.
        if (zenvitecTheme is BuzzAdPushTheme) {
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    fun apply(buzzAdPushTheme: BuzzAdPushTheme) {
        super.apply(buzzAdPushTheme)
        // The nullable backing fields are copied, not the getters, so a color the source never set
        // stays unset and keeps following this theme's colorPrimary.
        _colorConfirm = buzzAdPushTheme._colorConfirm
        _colorCancel = buzzAdPushTheme._colorCancel

        registerLogoImage = buzzAdPushTheme.registerLogoImage

        unregisterLogoImage = buzzAdPushTheme.unregisterLogoImage
    }

    fun colorCancel(colorCancel: Int): BuzzAdPushTheme {
        _colorCancel = colorCancel
        return this
    }

    fun colorConfirm(colorConfirm: Int): BuzzAdPushTheme {
        _colorConfirm = colorConfirm
        return this
    }

    fun getColorCancel(): Int {
        return _colorCancel ?: colorPrimary
    }

    fun getColorConfirm(): Int {
        return _colorConfirm ?: colorPrimary
    }

    fun registerLogoImage(registerLogoImage: Int): BuzzAdPushTheme {
        this.registerLogoImage = registerLogoImage
        return this
    }

    fun unregisterLogoImage(unregisterLogoImage: Int): BuzzAdPushTheme {
        this.unregisterLogoImage = unregisterLogoImage
        return this
    }
}
