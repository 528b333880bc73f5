package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme;

/**
 * A call-to-action view that shows an ad's reward state; CtaPresenter picks the state.
 */
public abstract class CtaView extends FrameLayout {
  public CtaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public abstract void renderViewParticipatedState(String ctaText);

  public abstract void renderViewParticipatingState(String ctaText);

  public abstract void renderViewRewardAvailableState(String ctaText, int reward);

  public abstract void renderViewRewardNotAvailableState(String ctaText);

  public abstract ZenvitecTheme getZenvitecTheme();

  /**
   * The theme's icon of a reward still to earn.
   */
  public Drawable getRewardIcon() {
    return AppCompatResources.getDrawable(getContext(), getZenvitecTheme().getRewardIcon());
  }

  /**
   * The theme's icon of an earned reward.
   */
  public Drawable getParticipatedIcon() {
    return AppCompatResources.getDrawable(getContext(), getZenvitecTheme().getParticipatedIcon());
  }
}
