package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme;
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme;

import java.util.Locale;

/**
 * Call to action view made of a reward icon, a reward amount and a CTA label, styled from a
 * ZenvitecTheme. It starts from the global theme and restyles itself whenever setBuzzAdTheme is
 * called.
 */
public class DefaultCtaView extends CtaView {

    public enum ImageType {
        Default,
        Participated
    }

    private final ParticipatableImageView rewardImage;
    private final TextView rewardText;
    private final TextView ctaText;

    private ZenvitecTheme theme = BuzzAdTheme.getGlobalTheme();
    private Drawable rewardDrawable;
    private Drawable participatedDrawable;
    private Drawable stateDrawable;

    public DefaultCtaView(Context context) {
        this(context, null);
    }

    public DefaultCtaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultCtaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be enabled before inflation so vector drawables referenced from the layout and the
        // theme resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FrameLayout.inflate(getContext(), R.layout.bz_view_cta, this);

        rewardImage = findViewById(R.id.imageReward);
        rewardText = findViewById(R.id.textReward);
        ctaText = findViewById(R.id.textCta);

        // applyTheme needs the three child views found above, so it must run after the lookups.
        applyTheme(context);
    }

    public void setBuzzAdTheme(ZenvitecTheme zenvitecTheme) {
        theme = zenvitecTheme;
        applyTheme(getContext());
    }

    /**
     * Replaces the icons, the text colors, the text size and the background all together from the
     * current theme. This overwrites anything set earlier through setRewardImageDrawable,
     * setCtaTextColor, setCtaTextSize or setCtaBackground.
     */
    private void applyTheme(Context context) {
        rewardDrawable = AppCompatResources.getDrawable(context, theme.getRewardIcon());
        participatedDrawable = AppCompatResources.getDrawable(context, theme.getParticipatedIcon());
        stateDrawable = createStateDrawable(rewardDrawable, participatedDrawable);

        rewardImage.setImageDrawable(stateDrawable);

        ColorStateList textColorDrawable = ContextCompat.getColorStateList(context, theme.getCtaTextColorSelector());
        rewardText.setTextColor(textColorDrawable);
        ctaText.setTextColor(textColorDrawable);

        // The theme holds a dimension resource, which is converted to whole pixels here.
        // setCtaTextSize, by contrast, takes a dp value.
        setCtaTextSizeInPixel(context.getResources().getDimensionPixelSize(theme.getCtaTextSize()));

        setCtaBackground(AppCompatResources.getDrawable(context, theme.getCtaBackgroundSelector()));
    }

    private void setCtaTextSizeInPixel(float sizeInPixel) {
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
        ctaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
    }

    @Override
    public void renderViewParticipatedState(String ctaText) {
        ctaTextView().setVisibility(VISIBLE);
        ctaTextView().setText(getContext().getString(R.string.bz_cta_done));
        rewardTextView().setVisibility(GONE);
        rewardImageView().setVisibility(VISIBLE);
        rewardImageView().setImageDrawable(getParticipatedIcon());
    }

    @Override
    public void renderViewParticipatingState(String ctaText) {
        ctaTextView().setVisibility(VISIBLE);
        ctaTextView().setText(getContext().getString(R.string.bz_action_ad_participating));
        rewardImageView().setVisibility(GONE);
        rewardTextView().setVisibility(GONE);
    }

    @Override
    public void renderViewRewardAvailableState(String ctaText, int reward) {
        ctaTextView().setVisibility(VISIBLE);
        ctaTextView().setText(ctaText);
        rewardTextView().setVisibility(VISIBLE);
        // The number is formatted with a plus sign and US grouping, so 1500 becomes "+1,500"
        // whatever the device locale is.
        rewardTextView().setText(String.format(Locale.US, "+%,d", reward));
        rewardImageView().setVisibility(VISIBLE);
        rewardImageView().setImageDrawable(getRewardIcon());
    }

    @Override
    public void renderViewRewardNotAvailableState(String ctaText) {
        ctaTextView().setVisibility(VISIBLE);
        ctaTextView().setText(ctaText);
        rewardTextView().setVisibility(GONE);
        rewardImageView().setVisibility(GONE);
    }

    /**
     * Sets the call to action text, hiding it when the text is empty.
     *
     * @param cta the call to action text
     */
    public void setCallToActionText(String cta) {
        if (TextUtils.isEmpty(cta)) {
            ctaText.setVisibility(View.GONE);
        } else {
            ctaText.setVisibility(View.VISIBLE);
            ctaText.setText(cta);
        }
    }

    /**
     * Sets the background drawable of this view.
     *
     * @param background the background drawable of this view. Use a Selector Drawable if you
     *                   want to have a different Drawable when the View is either enabled or disabled
     */
    public void setCtaBackground(Drawable background) {
        setBackground(background);
        invalidate();
    }

    /**
     * Sets the text color of both reward text and call to action text.
     *
     * @param color the text color
     */
    public void setCtaTextColor(@ColorInt int color) {
        rewardText.setTextColor(color);
        ctaText.setTextColor(color);
    }

    /**
     * Sets the text size of both reward text and call to action text.
     *
     * @param sizeInDp the text size in dp
     */
    public void setCtaTextSize(int sizeInDp) {
        setCtaTextSizeInPixel(dpToPx(getContext(), sizeInDp));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    /**
     * Sets the default reward drawable and participated reward drawable of this view.
     *
     * @param rewardDrawable       the default reward drawable of this view.
     * @param participatedDrawable the participated reward drawable of this view.
     */
    public void setRewardImageDrawable(Drawable rewardDrawable, Drawable participatedDrawable) {
        // A null argument falls back to the built-in default icon rather than to the theme icon,
        // so a null never reaches the state drawable.
        this.rewardDrawable = (rewardDrawable == null) ? ContextCompat.getDrawable(getContext(), R.drawable.bz_ic_reward) : rewardDrawable;
        this.participatedDrawable = (participatedDrawable == null) ? ContextCompat.getDrawable(getContext(), R.drawable.bz_ic_checked_circle) : participatedDrawable;
        this.stateDrawable = createStateDrawable(this.rewardDrawable, this.participatedDrawable);

        this.rewardImage.setImageDrawable(stateDrawable);
    }

    /**
     * Sets the reward text of this view.
     *
     * @param rewardText the reward text of this view.
     */
    public void setRewardText(String rewardText) {
        if (TextUtils.isEmpty(rewardText)) {
            this.rewardText.setVisibility(GONE);
            // Padding is hidden only after both the reward text and the reward image are gone.
            // Showing either again does not restore the padding.
            updateRewardPadding();
        } else {
            this.rewardText.setVisibility(VISIBLE);
            this.rewardText.setText(rewardText);
        }
    }

    /**
     * Shows the reward image depending on the ImageType.
     *
     * @param imageType the type of icon depending on whether the ad is already participated or not.
     */
    public void showRewardImage(ImageType imageType) {
        if (imageType == null) {
            rewardImage.setVisibility(View.GONE);
            updateRewardPadding();
        } else {
            rewardImage.setVisibility(View.VISIBLE);
            // stateDrawable is set in both applyTheme and setRewardImageDrawable, so from the
            // constructor on, the participated state flag drives the icon. The direct swap applies
            // only if stateDrawable were null.
            if (stateDrawable == null) {
                this.rewardImage.setImageDrawable(imageType.equals(ImageType.Default) ? rewardDrawable : participatedDrawable);
            } else {
                this.rewardImage.setParticipated(imageType == ImageType.Participated);
            }
        }
    }

    private static Drawable createStateDrawable(Drawable rewardDrawable,
                                                Drawable participatedRewardDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the participated state must be
        // added before the wildcard; in the reverse order the wildcard would always win.
        stateListDrawable.addState(new int[]{R.attr.zenvitec_state_participated}, participatedRewardDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, rewardDrawable);
        return stateListDrawable;
    }

    private void updateRewardPadding() {
        if (rewardText.getVisibility() == View.GONE && rewardImage.getVisibility() == View.GONE) {
            findViewById(R.id.rewardPadding).setVisibility(View.GONE);
        }
    }

    private float dpToPx(Context context, int dp) {
        // Scales by the ratio of densityDpi to 160. For example, 14 dp at 480 dpi gives 14 × 3 =
        // 42 px, returned unrounded.
        return (dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Recurses so that nested children also change their enabled state, letting enabled and
     * disabled selectors in the text colors and backgrounds apply throughout the subtree.
     */
    private void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public TextView getCtaTextView() {
        return ctaText;
    }

    public ImageView getRewardImageView() {
        return rewardImage;
    }

    @Override
    public ZenvitecTheme getZenvitecTheme() {
        return theme;
    }

    public TextView ctaTextView() {
        return ctaText;
    }

    public TextView rewardTextView() {
        return rewardText;
    }

    public ImageView rewardImageView() {
        return rewardImage;
    }
}
