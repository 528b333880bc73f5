package com.zenvitec.buzzad.benefit.presentation.article

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the articles of one unit, for the session of the initialized library. The listener is
 * called on the main thread; no article is an EMPTY_RESPONSE error.
 */
class NativeArticleLoader(private val unitId: String) {
    interface OnArticlesLoadedListener {
        fun onArticlesLoaded(nativeArticles: MutableCollection<NativeArticle>)
        fun onLoadError(error: AdError)
    }

    fun loadArticles(listener: OnArticlesLoadedListener, count: Int, categories: Array<String>?, refresh: Boolean) {
        BuzzAdBenefitBase.getInstance().core.articleRepository.fetchArticles(unitId, count, categories, refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ articles ->
                if (articles.isEmpty()) {
                    listener.onLoadError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                } else {
                    listener.onArticlesLoaded(articles.mapTo(mutableListOf()) { NativeArticle(unitId, it) })
                }
            }, { throwable ->
                listener.onLoadError(throwable as? AdError ?: AdError(ApiException.ErrorType.NETWORK_ERROR, throwable))
            })
    }
}
