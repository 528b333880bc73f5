package com.zenvitec.buzzad.benefit.core.article.domain.repository

import com.zenvitec.buzzad.benefit.core.models.Article
import io.reactivex.Single

interface ArticleRepository {
    fun fetchArticles(unitId: String, count: Int, categories: Array<String>?, refresh: Boolean): Single<List<Article>>
}
