package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * This is a configuration class for enabling the customization of certain elements within the [BridgePointFragment].
 * @property title The custom title displayed as the title of the [BridgePointFragment].
 * @property description The custom description text displayed as the description of the [BridgePointFragment].
 * @property topImage The custom top image resource.
 * @property rewardIcon The custom reward icon displayed within the [BridgePointLayout].
 * @property highlightedRewardIcon The custom reward icon, when highlighted, displayed within the [BridgePointLayout].
 * @property appCurrencyIcon The custom reward icon, when activated, displayed within the [BridgePointLayout].
 */
class BridgePointConfig private constructor(
        var title: String?,
        var description: String?,
        var topImage: Int?,
        var rewardIcon: Int?,
        var highlightedRewardIcon: Int?,
        var appCurrencyIcon: Int?,
) : Serializable {

    /**
     * @see BridgePointConfig
     */
    class Builder {
        /**
         * Every field starts as null, and a null field makes the fragment fall back to its
         * default: the layout text, the tinted gift icon or the theme reward icon.
         */
        private var title: String? = null
        private var description: String? = null
        private var topImage: Int? = null
        private var rewardIcon: Int? = null
        private var highlightedRewardIcon: Int? = null
        private var appCurrencyIcon: Int? = null

        /**
         * Each setter returns the same builder for chaining; calling one twice keeps the last
         * value.
         */
        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Takes a drawable resource id, not a color or a bitmap.
         */
        fun topImage(@DrawableRes topImageResId: Int): Builder {
            topImage = topImageResId
            return this
        }

        fun rewardIcon(@DrawableRes rewardIconDrawableRes: Int): Builder {
            rewardIcon = rewardIconDrawableRes
            return this
        }

        fun highlightedRewardIcon(@DrawableRes highlightedRewardIconDrawableRes: Int): Builder {
            highlightedRewardIcon = highlightedRewardIconDrawableRes
            return this
        }

        fun appCurrencyIcon(@DrawableRes appCurrencyIconDrawableRes: Int): Builder {
            appCurrencyIcon = appCurrencyIconDrawableRes
            return this
        }

        /**
         * No validation: any subset of setters may be called and unset values stay null.
         */
        fun build() = BridgePointConfig(
                title,
                description,
                topImage,
                rewardIcon,
                highlightedRewardIcon,
                appCurrencyIcon,
        )
    }
}
