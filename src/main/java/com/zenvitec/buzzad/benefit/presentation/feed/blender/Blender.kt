package com.zenvitec.buzzad.benefit.presentation.feed.blender

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

/**
 * Makes one feed list of a unit's ads and articles.
 */
interface Blender {
    fun blend(unitId: String, ads: List<Ad>, articles: List<NativeArticle>): List<FeedListItem>
}
