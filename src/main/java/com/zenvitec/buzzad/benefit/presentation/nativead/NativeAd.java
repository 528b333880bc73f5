package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad loaded for a unit, and what happened to it since: shown, clicked, rewarded. Each change is
 * told to its listeners.
 */
public class NativeAd extends NativeCampaign {
  private final Ad ad;

  private final List<NativeAdEventListener> listeners = new CopyOnWriteArrayList<>();

  private boolean impressed;

  private boolean clicked;

  private boolean rewardRequested;

  private boolean participated;

  public NativeAd(String unitId, Ad ad) {
    super(unitId);
    this.ad = ad;
    this.participated = ad.isParticipated();
  }

  /**
   * A native ad of an ad loaded for a unit; it joins the NativeAdPool like the loader's ads.
   */
  public static NativeAd fromAd(Ad ad, String unitId) {
    NativeAd nativeAd = new NativeAd(unitId, ad);
    NativeAdPool.INSTANCE.add(Collections.singletonList(nativeAd));
    return nativeAd;
  }

  public Ad getAd() {
    return ad;
  }

  @Override
  public long getId() {
    return ad.getId();
  }

  @Override
  public boolean isParticipated() {
    return participated;
  }

  @Override
  public Collection<String> getClickBeacons() {
    return ad.getClickBeacons();
  }

  public boolean isImpressed() {
    return impressed;
  }

  public boolean isClicked() {
    return clicked;
  }

  public boolean isRewardRequested() {
    return rewardRequested;
  }

  /**
   * The points still to be earned: the ad's reward until it is participated, then 0.
   */
  public int getAvailableReward() {
    return participated ? 0 : ad.getReward();
  }

  public void addNativeAdEventListener(NativeAdEventListener listener) {
    listeners.add(listener);
  }

  public void removeNativeAdEventListener(NativeAdEventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Only the first call counts.
   */
  public void markAsImpressed() {
    if (impressed) {
      return;
    }
    impressed = true;
    for (NativeAdEventListener listener : listeners) {
      listener.onImpressed(this);
    }
  }

  public void markAsClicked() {
    clicked = true;
    for (NativeAdEventListener listener : listeners) {
      listener.onClicked(this);
    }
  }

  public void markAsRewardRequested() {
    rewardRequested = true;
    for (NativeAdEventListener listener : listeners) {
      listener.onRewardRequested(this);
    }
  }

  /**
   * A success (or an answer that the reward was already given) participates the ad.
   */
  public void markAsRewarded(RewardResult rewardResult) {
    rewardRequested = false;
    boolean nowParticipated = !participated
        && (rewardResult == RewardResult.SUCCESS || rewardResult == RewardResult.ALREADY_PARTICIPATED);
    participated = participated || nowParticipated;
    for (NativeAdEventListener listener : listeners) {
      listener.onRewarded(this, rewardResult);
    }
    if (nowParticipated) {
      for (NativeAdEventListener listener : listeners) {
        listener.onParticipated(this);
      }
    }
  }
}
