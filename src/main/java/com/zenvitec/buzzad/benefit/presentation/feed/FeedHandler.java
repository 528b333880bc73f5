package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;

import javax.inject.Inject;

/**
 * A feed unit seen from outside its screens: preload loads the items of every tab in advance, and
 * the first ad loaded can then be shown elsewhere (a push notification).
 */
public class FeedHandler {
  @Inject FeedConfig feedConfig;
  @Inject PrivacyPolicyManager privacyPolicyManager;
  @Inject UnitManager unitManager;
  @AppId @Inject String appId;
  @Inject FeedItemLoaderManager feedItemLoaderManager;
  @Inject TotalRewardUseCase totalRewardUseCase;
  @Inject PreloaderUseCase preloaderUseCase;

  public interface FeedPreloadListener {
    void onPreloaded();

    void onError(@Nullable AdError adError);
  }

  @Inject
  public FeedHandler(FeedConfig feedConfig, UnitManager unitManager, @AppId String appId,
      PrivacyPolicyManager privacyPolicyManager) {
    this.feedConfig = feedConfig;
    this.unitManager = unitManager;
    this.appId = appId;
    this.privacyPolicyManager = privacyPolicyManager;
  }

  /**
   * The handler of a unit's feed, from the initialized library's feed component.
   */
  public FeedHandler(String unitId) {
    FeedComponentProvider provider = (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
    if (provider == null) {
      throw new IllegalStateException("BuzzAdBenefit must be initialized first");
    }
    provider.getFeedComponent(unitId).inject(this);
  }

  /**
   * Succeeds when the items of any tab could be loaded, fails only when all failed.
   */
  public void preload(FeedPreloadListener listener) {
    preloaderUseCase.preload().subscribe(listener::onPreloaded,
        error -> listener.onError(error instanceof AdError ? (AdError) error : new AdError(error)));
  }

  /**
   * The first ad loaded for the unit, or null.
   */
  @Nullable
  public NativeAd getFirstNativeAd() {
    for (FeedListItem item : feedItemLoaderManager.getFeedListItemLoader(feedConfig)
        .loadCache(false, null, null, null, false)) {
      if (item instanceof FeedListItem.NativeAdHolder) {
        return ((FeedListItem.NativeAdHolder) item).getNativeAd();
      }
    }
    return null;
  }

  /**
   * The first article loaded for the unit, or null.
   */
  @Nullable
  public NativeArticle getFirstNativeArticle() {
    for (FeedListItem item : feedItemLoaderManager.getFeedListItemLoader(feedConfig)
        .loadCache(false, null, null, null, false)) {
      if (item instanceof FeedListItem.Article) {
        return ((FeedListItem.Article) item).getNativeArticle();
      }
    }
    return null;
  }

  /**
   * The sum of the rewards of the unit's loaded ads.
   */
  public int getTotalReward() {
    return totalRewardUseCase.invoke();
  }
}
