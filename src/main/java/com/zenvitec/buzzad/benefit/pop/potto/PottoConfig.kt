/*
 * Holds the settings for one unit as an immutable UnitConfig: a unit id, three string resource
 * ids, a placeholder class and a tutorial URL. Instances can only be made through Builder. Builder
 * starts every setting from a library default and lets callers override any of them in a chained
 * call. On build it copies its current values into the private constructor. The config supplies no
 * launcher and does nothing when initialized.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.potto.customization.DefaultPottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.presentation.Launcher

class PottoConfig private constructor(
    override val unitId: String,
    val titleResId: Int,
    val drawOneMoreDescriptionResId: Int,
    val noticeDescriptionResId: Int,
    val placeHolderClass: Class<out PottoPlaceHolder>,
    val tutorialUrl: String
) : UnitConfig {
    /**
     * Copies the builder's values at build time, so later changes to the same builder do not
     * affect a config already built.
     */
    private constructor(builder: Builder) : this(
        builder.unitId,
        builder.titleResId,
        builder.drawOneMoreDescriptionResId,
        builder.noticeDescriptionResId,
        builder.placeHolderClass,
        builder.tutorialUrl
    )

    override val launcher: Launcher?
        get() = null

    override fun onInitialized(context: Context) {}

    /**
     * unitId is the only required value; for example Builder(id).titleResId(x).build() keeps the
     * other four defaults.
     */
    class Builder(val unitId: String) {
        /**
         * Each property can be read from outside but is set only through the chainable method of
         * the same name below, which returns the same builder.
         */
        var titleResId: Int = R.string.pop_potto_title
            private set
        var drawOneMoreDescriptionResId: Int = R.string.pop_potto_toast_draw_one_more
            private set
        var noticeDescriptionResId: Int = R.string.pop_potto_snackbar_success
            private set
        /**
         * Stored as a Class rather than an instance; any subtype of PottoPlaceHolder is accepted.
         */
        var placeHolderClass: Class<out PottoPlaceHolder> = DefaultPottoPlaceHolder::class.java
            private set
        /**
         * Used when tutorialUrl is never called; a replacement is stored without any format check.
         */
        var tutorialUrl: String = "https://tutorial.example/potto/%ED%99%88"
            private set

        fun titleResId(titleResId: Int) = apply { this.titleResId = titleResId }

        fun drawOneMoreDescriptionResId(drawOneMoreDescriptionResId: Int) =
            apply { this.drawOneMoreDescriptionResId = drawOneMoreDescriptionResId }

        fun noticeDescriptionResId(noticeDescriptionResId: Int) =
            apply { this.noticeDescriptionResId = noticeDescriptionResId }

        fun placeHolderClass(placeHolderClass: Class<out PottoPlaceHolder>) =
            apply { this.placeHolderClass = placeHolderClass }

        fun tutorialUrl(tutorialUrl: String) =
            apply { this.tutorialUrl = tutorialUrl }

        /**
         * Can be called more than once; each call yields a new config from the builder's current
         * values.
         */
        fun build(): PottoConfig {
            return PottoConfig(this)
        }
    }
}
