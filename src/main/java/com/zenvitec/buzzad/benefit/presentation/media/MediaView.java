package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener;
import com.zenvitec.buzzad.benefit.presentation.video.VideoMediaViewComponent;
import com.zenvitec.buzzad.benefit.presentation.video.usecase.LandingBrowserUsecase;
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestClickBeaconUsecase;
import com.zenvitec.buzzad.benefit.presentation.video.usecase.RequestRewardPostbackUsecase;

/**
 * Shows an ad's creative: its image, or its video through a VideoMediaViewComponent. The campaign,
 * its interactor and its reward listener are handed on to the video.
 */
public class MediaView extends FrameLayout {
  private final ImageView imageView;

  private Creative creative;

  private VideoMediaViewComponent videoComponent;

  private VideoEventListener videoEventListener;

  private NativeCampaign nativeCampaign;

  private CampaignInteractor campaignInteractor;

  private RewardEventListener rewardEventListener;

  public MediaView(Context context) {
    this(context, null);
  }

  public MediaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    imageView = new ImageView(context);
    imageView.setAdjustViewBounds(true);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public Creative getCreative() {
    return creative;
  }

  public void setCreative(Creative creative) {
    this.creative = creative;
    if (creative instanceof CreativeVastVideo) {
      imageView.setVisibility(GONE);
      showVideo((CreativeVastVideo) creative);
    } else {
      removeVideo();
      imageView.setVisibility(VISIBLE);
      new BuzzImageLoader(getContext()).displayImage(creative == null ? null : creative.getImageUrl(), imageView, null);
    }
  }

  public void setDrawable(Drawable drawable) {
    removeVideo();
    imageView.setVisibility(VISIBLE);
    imageView.setImageDrawable(drawable);
  }

  public void setDrawable(@DrawableRes int drawableRes) {
    setDrawable(AppCompatResources.getDrawable(getContext(), drawableRes));
  }

  public VideoEventListener getVideoEventListener() {
    return videoEventListener;
  }

  public void setVideoEventListener(VideoEventListener videoEventListener) {
    this.videoEventListener = videoEventListener;
  }

  public void updateNativeCampaign(NativeCampaign nativeCampaign) {
    this.nativeCampaign = nativeCampaign;
    if (videoComponent != null) {
      videoComponent.updateNativeCampaign(nativeCampaign);
    }
  }

  public void updateCampaignInteractor(CampaignInteractor campaignInteractor) {
    this.campaignInteractor = campaignInteractor;
    if (videoComponent != null) {
      videoComponent.updateCampaignInteractor(campaignInteractor);
    }
  }

  public void updateRewardEventListener(RewardEventListener rewardEventListener) {
    this.rewardEventListener = rewardEventListener;
    if (videoComponent != null) {
      videoComponent.updateRewardEventListener(rewardEventListener);
    }
  }

  /**
   * A video handles its own click (it opens the video's landing screen); returns whether it did.
   */
  public boolean handleClick() {
    if (videoComponent == null) {
      return false;
    }
    videoComponent.onClicked(true);
    return true;
  }

  private void showVideo(CreativeVastVideo creativeVastVideo) {
    if (videoComponent != null) {
      videoComponent.updateCreative(creativeVastVideo);
      return;
    }
    BuzzAdBenefitCore core = BuzzAdBenefitBase.getInstance().getCore();
    videoComponent = new VideoMediaViewComponent(
        getContext(),
        creativeVastVideo,
        null,
        new RequestClickAndFetchVideoItemUsecase(getContext(), core.getVideoEventDispatcher(), core.getAuthManager(), NativeAdPool.INSTANCE),
        new RequestRewardPostbackUsecase(core.getVideoEventDispatcher()),
        new RequestClickBeaconUsecase(core.getVideoEventDispatcher()),
        new LandingBrowserUsecase(getContext(), () -> nativeCampaign),
        new ForwardingVideoEventListener(),
        null,
        () -> nativeCampaign instanceof NativeAd && ((NativeAd) nativeCampaign).isImpressed(),
        core.getAuthManager());
    videoComponent.updateNativeCampaign(nativeCampaign);
    videoComponent.updateCampaignInteractor(campaignInteractor);
    videoComponent.updateRewardEventListener(rewardEventListener);
    addView(videoComponent, new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  private void removeVideo() {
    if (videoComponent != null) {
      removeView(videoComponent);
      videoComponent = null;
    }
  }

  /**
   * Hands the video's events to the listener set at the time.
   */
  private final class ForwardingVideoEventListener implements VideoEventListener {
    @Override
    public void onError(VideoErrorStatus errorStatus, String errorMessage) {
      if (videoEventListener != null) {
        videoEventListener.onError(errorStatus, errorMessage);
      }
    }

    @Override
    public void onVideoStarted() {
      if (videoEventListener != null) {
        videoEventListener.onVideoStarted();
      }
    }

    @Override
    public void onVideoEnded() {
      if (videoEventListener != null) {
        videoEventListener.onVideoEnded();
      }
    }

    @Override
    public void onLanding() {
      if (videoEventListener != null) {
        videoEventListener.onLanding();
      }
    }

    @Override
    public void onPause() {
      if (videoEventListener != null) {
        videoEventListener.onPause();
      }
    }

    @Override
    public void onReplay() {
      if (videoEventListener != null) {
        videoEventListener.onReplay();
      }
    }

    @Override
    public void onResume() {
      if (videoEventListener != null) {
        videoEventListener.onResume();
      }
    }
  }
}
