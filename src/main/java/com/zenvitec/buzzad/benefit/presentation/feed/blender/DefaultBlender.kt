package com.zenvitec.buzzad.benefit.presentation.feed.blender

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

/**
 * The ads in their order with an article after every articleInterval ads of the unit's settings;
 * the articles left over follow the last ad.
 */
class DefaultBlender(private val benefitSettings: BenefitSettings) : Blender {
    override fun blend(unitId: String, ads: List<Ad>, articles: List<NativeArticle>): List<FeedListItem> {
        val interval = benefitSettings.articleInterval.coerceAtLeast(1)
        val remainingArticles = articles.iterator()
        val items = mutableListOf<FeedListItem>()
        ads.forEachIndexed { index, ad ->
            items.add(FeedListItem.getFeedListItemFromAd(unitId, ad))
            if ((index + 1) % interval == 0 && remainingArticles.hasNext()) {
                items.add(FeedListItem.Article(remainingArticles.next()))
            }
        }
        remainingArticles.forEach { items.add(FeedListItem.Article(it)) }
        return items
    }
}
