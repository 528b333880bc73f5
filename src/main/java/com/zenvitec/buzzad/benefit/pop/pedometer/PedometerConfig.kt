/*
 * Holds the fixed display and unit settings for this unit: identifiers, texts, colors and drawable
 * ids used by its screens and icon. Callers create the nested Builder with a Context and two
 * required ids. The Builder resolves every default from resources at that moment and lets chained
 * calls override them. build() then copies the current values into a new PedometerConfig. That
 * object is the UnitConfig passed on to other code; it does no work when initialized and supplies
 * no launcher.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * Both constructors are private, so Builder.build() is the only way to obtain an instance, and
 * every property is a read-only val fixed at that point. Color fields hold resolved ARGB ints,
 * while ResId fields hold drawable resource ids. The two nullable unit ids stay null unless the
 * builder was given a value.
 */
class PedometerConfig private constructor(
    override val unitId: String,
    val rewardUnitId: String,
    val pedometerMessageViewClass: Class<out PopPedometerMessageView>,
    val pedometerHistoryUnitId: String?,
    val pedometerIntroUnitId: String?,
    val tutorialUrl: String,
    val toolbarTitle: String,
    @DrawableRes val introImageResId: Int,
    val introTitle: String,
    val introDescription: String,
    @ColorInt val switchThumbActiveColor: Int,
    @ColorInt val switchThumbInactiveColor: Int,
    @ColorInt val switchTrackInactiveColor: Int,
    @ColorInt val milestoneProgressColor: Int,
    @ColorInt val milestoneProgressGuideColor: Int,
    @DrawableRes val milestoneRewardIconResId: Int?,
    @DrawableRes val bottomSheetImageResId: Int,
    val bottomSheetSuccessString: String,
    val bottomSheetInProgressString: String,
    @ColorInt val popIconProgressColor: Int,
    @ColorInt val popIconProgressGuideColor: Int,
    @DrawableRes val popIconRewardIconResId: Int?,
    @ColorInt val popIconBackgroundColor: Int,
    @ColorInt val popIconTextColor: Int,
    @ColorInt val rewardAvailableTextColor: Int,
    @DrawableRes val rewardAvailableBackgroundResId: Int,
    @ColorInt val stepHistoryPrimaryColor: Int,
    val pedometerMessageViewVisibleThreshold: Float
) : UnitConfig {
    /**
     * The body is empty, so calling it with any Context has no effect on this config.
     */
    override fun onInitialized(context: Context) {}

    /**
     * Always null: this config gives UnitConfig consumers no Launcher of its own.
     */
    override val launcher: Launcher? = null

    /**
     * Copies each current Builder value one-to-one into the primary constructor; note that the
     * builder's introImageDrawableResId becomes introImageResId here. Values are read at this
     * moment, so later builder calls do not alter a config that is already built.
     */
    private constructor(builder: Builder) :
            this(
                unitId = builder.unitId,
                rewardUnitId = builder.rewardUnitId,
                pedometerMessageViewClass = builder.pedometerMessageViewClass,
                pedometerHistoryUnitId = builder.pedometerHistoryUnitId,
                pedometerIntroUnitId = builder.pedometerIntroUnitId,
                tutorialUrl = builder.tutorialUrl,
                toolbarTitle = builder.toolbarTitle,
                introImageResId = builder.introImageDrawableResId,
                introTitle = builder.introTitle,
                introDescription = builder.introDescription,
                switchThumbActiveColor = builder.switchThumbActiveColor,
                switchThumbInactiveColor = builder.switchThumbInactiveColor,
                switchTrackInactiveColor = builder.switchTrackInactiveColor,
                milestoneProgressColor = builder.milestoneProgressColor,
                milestoneProgressGuideColor = builder.milestoneProgressGuideColor,
                milestoneRewardIconResId = builder.milestoneRewardIconResId,
                bottomSheetImageResId = builder.bottomSheetImageResId,
                bottomSheetSuccessString = builder.bottomSheetSuccessString,
                bottomSheetInProgressString = builder.bottomSheetInProgressString,
                popIconProgressColor = builder.popIconProgressColor,
                popIconProgressGuideColor = builder.popIconProgressGuideColor,
                popIconRewardIconResId = builder.popIconRewardIconResId,
                popIconBackgroundColor = builder.popIconBackgroundColor,
                popIconTextColor = builder.popIconTextColor,
                rewardAvailableTextColor = builder.rewardAvailableTextColor,
                rewardAvailableBackgroundResId = builder.rewardAvailableBackgroundResId,
                stepHistoryPrimaryColor = builder.stepHistoryPrimaryColor,
                pedometerMessageViewVisibleThreshold = builder.pedometerMessageViewVisibleThreshold
            )

    /**
     * unitId and rewardUnitId must be given up front; everything else has a default. The context
     * is read only by the property initializers below, so strings and colors are resolved once,
     * when the Builder is constructed, against that context's locale and theme. A configuration
     * change after that does not refresh them.
     */
    class Builder(val context: Context, val unitId: String, val rewardUnitId: String) {
        // Defaults to DefaultPopPedometerMessageView; the Class type bound lets an override be any
        // PopPedometerMessageView subtype and nothing else, checked at compile time.
        var pedometerMessageViewClass: Class<out PopPedometerMessageView> =
            DefaultPopPedometerMessageView::class.java
            // Every property here has a private setter, so it changes only through the matching
            // chained method below, while callers can still read the current value.
            private set

        // Null by default; the setter takes a non-null String, so once set the builder cannot
        // return it to null.
        var pedometerHistoryUnitId: String? = null
            private set

        // Same null default and one-way setter as pedometerHistoryUnitId.
        var pedometerIntroUnitId: String? = null
            private set

        // Default address; any string passed to tutorialUrl() replaces it with no format check.
        var tutorialUrl: String = "https://docs.example/pop-pedometer-onboarding/"
            private set

        // Resolved from a string resource when the Builder is created; toolbarTitle() replaces the
        // resolved text, not the resource id.
        var toolbarTitle: String = context.getString(R.string.pop_pedometer_title)
            private set

        // Unlike the strings and colors, drawable defaults are kept as raw resource ids and are
        // not loaded here.
        @DrawableRes
        var introImageDrawableResId: Int = R.drawable.bz_bg_pop_pedometer_placeholder
            private set

        var introTitle: String = context.getString(R.string.pop_pedometer_activate)
            private set

        var introDescription: String = context.getString(R.string.pop_pedometer_activate_description)
            private set

        // Color defaults go through ContextCompat.getColor, which returns a packed ARGB int. The
        // override methods store their argument as-is, so callers must pass a resolved color, not
        // an R.color id.
        @ColorInt
        var switchThumbActiveColor: Int =
            ContextCompat.getColor(context, R.color.bz_pop_switch_thumb_active)
            private set

        @ColorInt
        var switchThumbInactiveColor: Int =
            ContextCompat.getColor(context, R.color.bz_pop_switch_thumb_inactive)
            private set

        @ColorInt
        var switchTrackInactiveColor: Int =
            ContextCompat.getColor(context, R.color.bz_pop_switch_track_inactive)
            private set

        @ColorInt
        var milestoneProgressColor: Int =
            ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
            private set

        @ColorInt
        var milestoneProgressGuideColor: Int =
            ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
            private set

        @DrawableRes
        var milestoneRewardIconResId: Int? = null
            private set

        @DrawableRes
        var bottomSheetImageResId: Int = R.drawable.bz_bg_pop_pedometer_reward_placeholder
            private set

        // Both bottom-sheet texts are fixed strings taken from resources at Builder construction,
        // like the intro texts.
        var bottomSheetSuccessString: String =
            context.getString(R.string.pop_pedometer_dialog_success_description)
            private set

        var bottomSheetInProgressString: String =
            context.getString(R.string.pop_pedometer_dialog_todo_description)
            private set

        // Uses platform android.R colors: by default the icon progress is white on a transparent
        // guide.
        @ColorInt
        var popIconProgressColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set

        @ColorInt
        var popIconProgressGuideColor: Int =
            ContextCompat.getColor(context, android.R.color.transparent)
            private set

        @DrawableRes
        var popIconRewardIconResId: Int? = null
            private set

        @ColorInt
        var popIconBackgroundColor: Int =
            ContextCompat.getColor(context, R.color.bz_pop_icon_pedometer_bg_color)
            private set

        @ColorInt
        var popIconTextColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set

        // Shares its default resource with stepHistoryPrimaryColor, yet the two are stored and
        // overridden independently.
        @ColorInt
        var rewardAvailableTextColor: Int = ContextCompat.getColor(context, R.color.bzv_status_best)
            private set

        @DrawableRes
        var rewardAvailableBackgroundResId: Int = R.drawable.benefit_pop_bg_reward_available
            private set

        @ColorInt
        var stepHistoryPrimaryColor: Int = ContextCompat.getColor(context, R.color.bzv_status_best)
            private set

        // Default 100F; the setter applies no range check, so any Float, including negative values
        // or NaN, is stored unchanged.
        var pedometerMessageViewVisibleThreshold: Float = 100F
            private set

        // Each call creates a fresh config from the builder's current values, so one builder can
        // produce several configs, each a snapshot of the values at its call.
        fun build(): PedometerConfig {
            return PedometerConfig(this)
        }

        // Every chained method stores its argument and returns this same Builder, so calls can
        // come in any order before build(); a repeated call overwrites the earlier value.
        fun pedometerMessageViewClass(pedometerMessageViewClass: Class<out PopPedometerMessageView>): Builder {
            this.pedometerMessageViewClass = pedometerMessageViewClass
            return this
        }

        // Accepts only a non-null id; no check is made that the id differs from unitId or
        // rewardUnitId.
        fun pedometerHistoryUnitId(pedometerHistoryUnitId: String): Builder {
            this.pedometerHistoryUnitId = pedometerHistoryUnitId
            return this
        }

        fun pedometerIntroUnitId(pedometerIntroUnitId: String): Builder {
            this.pedometerIntroUnitId = pedometerIntroUnitId
            return this
        }

        fun tutorialUrl(tutorialUrl: String): Builder {
            this.tutorialUrl = tutorialUrl
            return this
        }

        fun toolbarTitle(toolbarTitle: String): Builder {
            this.toolbarTitle = toolbarTitle
            return this
        }

        // Stored in introImageDrawableResId and passed on to the config as introImageResId.
        fun introImageDrawableResId(introImageDrawableResId: Int): Builder {
            this.introImageDrawableResId = introImageDrawableResId
            return this
        }

        fun introTitle(introTitle: String): Builder {
            this.introTitle = introTitle
            return this
        }

        fun introDescription(introDescription: String): Builder {
            this.introDescription = introDescription
            return this
        }

        // Expects a resolved color int of the same kind as the default computed from resources.
        fun switchThumbActiveColor(@ColorInt switchThumbActiveColor: Int): Builder {
            this.switchThumbActiveColor = switchThumbActiveColor
            return this
        }

        fun switchThumbInactiveColor(@ColorInt switchThumbInactiveColor: Int): Builder {
            this.switchThumbInactiveColor = switchThumbInactiveColor
            return this
        }

        fun switchTrackInactiveColor(@ColorInt switchTrackInactiveColor: Int): Builder {
            this.switchTrackInactiveColor = switchTrackInactiveColor
            return this
        }

        fun milestoneProgressColor(@ColorInt milestoneProgressColor: Int): Builder {
            this.milestoneProgressColor = milestoneProgressColor
            return this
        }

        fun milestoneProgressGuideColor(@ColorInt milestoneProgressGuideColor: Int): Builder {
            this.milestoneProgressGuideColor = milestoneProgressGuideColor
            return this
        }

        // Stores a drawable resource id as given; the drawable is not resolved or validated here.
        fun bottomSheetImageResId(@DrawableRes bottomSheetImageResId: Int): Builder {
            this.bottomSheetImageResId = bottomSheetImageResId
            return this
        }

        fun bottomSheetSuccessString(bottomSheetSuccessString: String): Builder {
            this.bottomSheetSuccessString = bottomSheetSuccessString
            return this
        }

        fun bottomSheetInProgressString(bottomSheetInProgressString: String): Builder {
            this.bottomSheetInProgressString = bottomSheetInProgressString
            return this
        }

        fun popIconProgressColor(@ColorInt popIconProgressColor: Int): Builder {
            this.popIconProgressColor = popIconProgressColor
            return this
        }

        fun popIconProgressGuideColor(@ColorInt popIconProgressGuideColor: Int): Builder {
            this.popIconProgressGuideColor = popIconProgressGuideColor
            return this
        }

        fun popIconBackgroundColor(@ColorInt popIconBackgroundColor: Int): Builder {
            this.popIconBackgroundColor = popIconBackgroundColor
            return this
        }

        fun popIconTextColor(@ColorInt popIconTextColor: Int): Builder {
            this.popIconTextColor = popIconTextColor
            return this
        }

        fun rewardAvailableTextColor(@ColorInt rewardAvailableTextColor: Int): Builder {
            this.rewardAvailableTextColor = rewardAvailableTextColor
            return this
        }

        fun rewardAvailableBackgroundResId(@DrawableRes rewardAvailableBackgroundResId: Int): Builder {
            this.rewardAvailableBackgroundResId = rewardAvailableBackgroundResId
            return this
        }

        fun stepHistoryPrimaryColor(@ColorInt stepHistoryPrimaryColor: Int): Builder {
            this.stepHistoryPrimaryColor = stepHistoryPrimaryColor
            return this
        }

        // The last value set before build() is the one copied; it replaces the 100F default with
        // no bounds check.
        fun pedometerMessageViewVisibleThreshold(pedometerMessageViewVisibleThreshold: Float): Builder {
            this.pedometerMessageViewVisibleThreshold = pedometerMessageViewVisibleThreshold
            return this
        }
    }
}
