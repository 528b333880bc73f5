package com.zenvitec.buzzad.benefit.core.article.data.source

import com.zenvitec.buzzad.benefit.core.models.Article
import io.reactivex.Single

interface ArticleDataSource {
    fun fetchArticles(unitId: String, count: Int, categories: Array<String>?, refresh: Boolean): Single<List<Article>>
}
