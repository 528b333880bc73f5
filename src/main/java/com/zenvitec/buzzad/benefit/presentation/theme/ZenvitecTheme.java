/*
 * Holds Android resource IDs for a set of UI styling values: five primary color shades, two icons,
 * call-to-action background, text color and text size, plus a toolbar height. Values are set
 * through chainable setters that return the subclass type `T`, or copied wholesale from another
 * theme with `apply`. Raw IDs are read back through the plain getters. The `Context`-taking
 * methods turn the stored IDs into usable values: ARGB colors, or a toolbar height in pixels.
 * Storing only `int` IDs keeps the object `Serializable` without holding any `Context` or resolved
 * resources.
 */
package com.zenvitec.buzzad.benefit.presentation.theme;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.base.R;

import java.io.Serializable;

/**
 * The suppression covers the `(T) this` casts in every setter; the cast is correct only when a
 * subclass passes its own type as `T`, e.g. `class MyTheme extends ZenvitecTheme<MyTheme>`,
 * otherwise a caller may get a `ClassCastException` at the assignment site.
 */
@SuppressWarnings("unchecked")
public class ZenvitecTheme<T extends ZenvitecTheme<?>> implements Serializable {

    /**
     * Each field stores a resource ID, not a resolved color, so the value depends on the `Context`
     * used when it is read through the `Context` overloads.
     */
    @ColorRes
    private int colorPrimary = R.color.bz_primary_base;

    @ColorRes
    private int colorPrimaryDark = R.color.bz_primary_dark;

    @ColorRes
    private int colorPrimaryLight = R.color.bz_primary_light;

    @ColorRes
    private int colorPrimaryLighter = R.color.bz_primary_lighter;

    @ColorRes
    private int colorPrimaryLightest = R.color.bz_primary_lightest;

    @DrawableRes
    private int rewardIcon = R.drawable.bz_ic_reward;

    @DrawableRes
    private int participatedIcon = R.drawable.bz_ic_checked_circle;

    @DrawableRes
    private int ctaBackgroundSelector = R.drawable.bzv_bg_default_cta;

    @ColorRes
    private int ctaTextColorSelector = R.color.bzv_default_cta_text;

    @DimenRes
    private int ctaTextSize = R.dimen.bzv_default_cta_text_size;

    /**
     * -1 is a sentinel: any value of zero or below makes `getToolbarHeight` use the theme's action
     * bar size instead of a dimen resource.
     */
    @DimenRes
    private int toolbarHeight = -1;

    /**
     * Overwrites every field of this theme with the other theme's values, `toolbarHeight`
     * included, with no merging; a source still holding defaults resets customizations made here.
     * The raw parameter type lets a theme of any subclass be applied.
     */
    public void apply(@NonNull ZenvitecTheme theme) {
        this.colorPrimary = theme.colorPrimary;
        this.colorPrimaryDark = theme.colorPrimaryDark;
        this.colorPrimaryLight = theme.colorPrimaryLight;
        this.colorPrimaryLighter = theme.colorPrimaryLighter;
        this.colorPrimaryLightest = theme.colorPrimaryLightest;
        this.rewardIcon = theme.rewardIcon;
        this.participatedIcon = theme.participatedIcon;
        this.ctaBackgroundSelector = theme.ctaBackgroundSelector;
        this.ctaTextColorSelector = theme.ctaTextColorSelector;
        this.ctaTextSize = theme.ctaTextSize;
        this.toolbarHeight = theme.toolbarHeight;
    }


    /**
     * Unlike the `int` overload, this returns a resolved ARGB color rather than a resource ID;
     * `ContextCompat.getColor` throws `Resources.NotFoundException` if the stored ID does not
     * exist.
     */
    public int colorPrimary(@NonNull Context context) {
        return ContextCompat.getColor(context, colorPrimary);
    }

    public int colorPrimaryDark(@NonNull Context context) {
        return ContextCompat.getColor(context, colorPrimaryDark);
    }

    public int colorPrimaryLight(@NonNull Context context) {
        return ContextCompat.getColor(context, colorPrimaryLight);
    }

    public int colorPrimaryLighter(@NonNull Context context) {
        return ContextCompat.getColor(context, colorPrimaryLighter);
    }

    public int colorPrimaryLightest(@NonNull Context context) {
        return ContextCompat.getColor(context, colorPrimaryLightest);
    }

    /**
     * Returns pixels in both branches: e.g. with `toolbarHeight` still -1 and the theme's
     * `actionBarSize` at 56dp on a 2x screen, the result is 112; if the attribute is absent, the
     * `bzv_default_toolbar_size` dimen is used instead.
     */
    public int getToolbarHeight(@NonNull Context context) {
        if (toolbarHeight <= 0) {
            int[] attrs = {R.attr.actionBarSize};

            // The attribute is resolved against the `Context`'s current theme, so different
            // activities can yield different heights.
            TypedArray ta = context.obtainStyledAttributes(attrs);
            int toolbarSize = ta.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.bzv_default_toolbar_size));
            // The `TypedArray` must be recycled after reading; the value was already copied into
            // `toolbarSize`.
            ta.recycle();

            return toolbarSize;
        } else {
            // A positive value is treated as a dimen resource ID and converted to pixels with the
            // given `Context`'s display metrics.
            return context.getResources().getDimensionPixelSize(toolbarHeight);
        }
    }

    /**
     * Chainable setter, e.g. `theme.colorPrimary(R.color.a).rewardIcon(R.drawable.b)`; it
     * overloads `colorPrimary(Context)`, which reads rather than writes. No check is made that the
     * ID is valid, so a bad ID only fails later, when it is resolved.
     */
    public T colorPrimary(@ColorRes int color) {
        this.colorPrimary = color;
        return (T) this;
    }

    public T colorPrimaryDark(@ColorRes int color) {
        this.colorPrimaryDark = color;
        return (T) this;
    }

    public T colorPrimaryLight(@ColorRes int color) {
        this.colorPrimaryLight = color;
        return (T) this;
    }

    public T colorPrimaryLighter(@ColorRes int color) {
        this.colorPrimaryLighter = color;
        return (T) this;
    }

    public T colorPrimaryLightest(@ColorRes int color) {
        this.colorPrimaryLightest = color;
        return (T) this;
    }

    public T rewardIcon(@DrawableRes int icon) {
        this.rewardIcon = icon;
        return (T) this;
    }

    public T participatedIcon(@DrawableRes int icon) {
        this.participatedIcon = icon;
        return (T) this;
    }

    public T ctaBackgroundSelector(@DrawableRes int backgroundSelector) {
        this.ctaBackgroundSelector = backgroundSelector;
        return (T) this;
    }

    public T ctaTextColorSelector(@ColorRes int textColorSelector) {
        this.ctaTextColorSelector = textColorSelector;
        return (T) this;
    }

    public T ctaTextSize(@DimenRes int textSize) {
        this.ctaTextSize = textSize;
        return (T) this;
    }

    /**
     * Takes a dimen resource ID, not pixels; passing 0 or a negative value restores the
     * `actionBarSize` fallback.
     */
    public T toolbarHeight(@DimenRes int height) {
        this.toolbarHeight = height;
        return (T) this;
    }

    /**
     * Plain getters return the raw resource IDs; there is no such getter for `toolbarHeight`,
     * which is only exposed in pixels through `getToolbarHeight`.
     */
    public @ColorRes
    int getColorPrimary() {
        return colorPrimary;
    }

    public @ColorRes
    int getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    public @ColorRes
    int getColorPrimaryLight() {
        return colorPrimaryLight;
    }

    public @ColorRes
    int getColorPrimaryLighter() {
        return colorPrimaryLighter;
    }

    public @ColorRes
    int getColorPrimaryLightest() {
        return colorPrimaryLightest;
    }

    public @DrawableRes
    int getRewardIcon() {
        return rewardIcon;
    }

    public @DrawableRes
    int getParticipatedIcon() {
        return participatedIcon;
    }

    public @DrawableRes
    int getCtaBackgroundSelector() {
        return ctaBackgroundSelector;
    }

    public @ColorRes
    int getCtaTextColorSelector() {
        return ctaTextColorSelector;
    }

    public @DimenRes
    int getCtaTextSize() {
        return ctaTextSize;
    }
}
