package com.zenvitec.buzzad.benefit.core.article.data.source

import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.Article
import com.zenvitec.buzzad.benefit.core.network.authorization
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import javax.inject.Inject

/**
 * GET v1/articles of the base server: a unit's articles of the given categories (null: any).
 */
class ArticleRemoteDataSourceRetrofit @Inject constructor(
    retrofit: Retrofit,
    private val authManager: AuthManager
) : ArticleDataSource {
    private val articleServiceApi = retrofit.create(ArticleServiceApi::class.java)

    override fun fetchArticles(unitId: String, count: Int, categories: Array<String>?, refresh: Boolean): Single<List<Article>> =
        Single.defer {
            articleServiceApi.getArticles(authManager.authorization(), unitId, count, categories?.joinToString(","), refresh)
        }.map { it.articles.orEmpty() }

    interface ArticleServiceApi {
        @GET("v1/articles")
        fun getArticles(
            @Header("Authorization") authorization: String,
            @Query("unit_id") unitId: String,
            @Query("count") count: Int,
            @Query("categories") categories: String?,
            @Query("refresh") refresh: Boolean
        ): Single<ArticlesResponse>
    }

    class ArticlesResponse(@SerializedName("articles") val articles: List<Article>?)
}
