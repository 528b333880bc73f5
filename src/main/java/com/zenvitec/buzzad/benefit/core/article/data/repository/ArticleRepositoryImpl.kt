package com.zenvitec.buzzad.benefit.core.article.data.repository

import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleDataSource
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import javax.inject.Inject

class ArticleRepositoryImpl @Inject constructor(private val articleDataSource: ArticleDataSource) : ArticleRepository {
    override fun fetchArticles(unitId: String, count: Int, categories: Array<String>?, refresh: Boolean) =
        articleDataSource.fetchArticles(unitId, count, categories, refresh)
}
