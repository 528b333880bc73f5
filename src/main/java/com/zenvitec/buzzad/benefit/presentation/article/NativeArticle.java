package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.core.models.Article;
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign;

import java.util.Collection;
import java.util.Collections;

/**
 * An article loaded for a unit. Articles carry no reward.
 */
public class NativeArticle extends NativeCampaign {
  private final Article article;

  public NativeArticle(String unitId, Article article) {
    super(unitId);
    this.article = article;
  }

  public Article getArticle() {
    return article;
  }

  @Override
  public long getId() {
    return article.getId();
  }

  @Override
  public boolean isParticipated() {
    return false;
  }

  @Override
  public Collection<String> getClickBeacons() {
    return Collections.emptyList();
  }
}
