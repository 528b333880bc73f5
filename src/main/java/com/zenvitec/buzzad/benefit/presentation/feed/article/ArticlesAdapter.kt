package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView

/**
 * Makes and binds the feed's article rows; the feed gives it the session and the launcher before
 * each bind.
 */
abstract class ArticlesAdapter<VH : ArticlesAdapter.ArticleViewHolder> {
    var sessionId: String? = null
    var launcher: Launcher? = null

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(holder: ArticleViewHolder, nativeArticle: NativeArticle)

    open class ArticleViewHolder(nativeArticleView: NativeArticleView) : RecyclerView.ViewHolder(nativeArticleView)
}
