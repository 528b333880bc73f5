package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.DefaultOptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.BaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.DefaultBaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;

/**
 * A host's feed unit: which creatives its list takes (native, SDK and banner always; HTML and
 * image when enabled), its article categories, its launcher, and the parts its screens are built
 * from (the toolbar and header given, else the library's; its default notification, button and adapters).
 */
public class FeedConfig implements UnitConfig, Serializable {
  private final String unitId;

  private final boolean htmlTypeEnabled;

  private final Class<? extends FeedToolbarHolder> feedToolbarHolderClass;

  private final Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass;

  private FeedConfig(Builder builder) {
    this.unitId = builder.unitId;
    this.htmlTypeEnabled = builder.htmlTypeEnabled;
    this.feedToolbarHolderClass = builder.feedToolbarHolderClass;
    this.feedHeaderViewAdapterClass = builder.feedHeaderViewAdapterClass;
  }

  private static <T> T newInstance(Class<? extends T> type) {
    try {
      return type.getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + type.getName(), e);
    }
  }

  @NonNull
  @Override
  public String getUnitId() {
    return unitId;
  }

  /**
   * Null: the library's launcher.
   */
  @Nullable
  public Launcher getLauncher() {
    return null;
  }

  public boolean isImageTypeEnabled() {
    return false;
  }

  public boolean isHtmlTypeEnabled() {
    return htmlTypeEnabled;
  }

  public boolean isProfileBannerEnabled() {
    return true;
  }

  /**
   * Null: articles of any category.
   */
  @Nullable
  public String[] getArticleCategories() {
    return null;
  }

  @Nullable
  public FeedToolbarHolder buildFeedToolbarHolder() {
    return newInstance(feedToolbarHolderClass);
  }

  @Nullable
  public FeedHeaderViewAdapter buildHeaderViewAdapter() {
    return newInstance(feedHeaderViewAdapterClass);
  }

  @NonNull
  public BaseRewardNotificationAdapter buildBaseRewardNotificationAdapter() {
    return new DefaultBaseRewardNotificationAdapter();
  }

  @Nullable
  public OptInAndShowPopButtonHandler buildOptInAndShowPopButtonHandler() {
    return new DefaultOptInAndShowPopButtonHandler();
  }

  @NonNull
  public AdsAdapter<AdsAdapter.NativeAdViewHolder> buildAdsAdapter() {
    return new DefaultAdsAdapter();
  }

  @NonNull
  public AdsAdapter<?> buildCpsAdsAdapter() {
    return new DefaultCpsAdsAdapter();
  }

  @NonNull
  public ArticlesAdapter<?> buildArticlesAdapter() {
    return new DefaultArticlesAdapter();
  }

  public static class Builder {
    private final String unitId;

    private boolean htmlTypeEnabled;

    private Class<? extends FeedToolbarHolder> feedToolbarHolderClass = DefaultFeedToolbarHolder.class;

    private Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass = DefaultFeedHeaderViewAdapter.class;

    public Builder(@NonNull String unitId) {
      this.unitId = unitId;
    }

    public Builder htmlTypeEnabled(boolean htmlTypeEnabled) {
      this.htmlTypeEnabled = htmlTypeEnabled;
      return this;
    }

    /**
     * The feed's toolbar (a class with a no-argument constructor), e.g. the pop's toolbar.
     */
    public Builder feedToolbarHolderClass(Class<? extends FeedToolbarHolder> feedToolbarHolderClass) {
      this.feedToolbarHolderClass = feedToolbarHolderClass;
      return this;
    }

    /**
     * The feed's header (a class with a no-argument constructor), e.g. the pop's header.
     */
    public Builder feedHeaderViewAdapterClass(Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass) {
      this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
      return this;
    }

    public FeedConfig build() {
      return new FeedConfig(this);
    }
  }
}
