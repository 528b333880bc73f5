package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.view.ViewGroup
import java.util.WeakHashMap
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView

/**
 * The feed's article rows in the original design, or in the new one while newUiEnabled (rows
 * made before a change keep their design).
 */
class DefaultArticlesAdapter : ArticlesAdapter<ArticlesAdapter.ArticleViewHolder>() {
    interface ArticlesAdapterDesign {
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder

        fun onBindViewHolder(holder: ArticleViewHolder, nativeArticle: NativeArticle)
    }

    private var design: ArticlesAdapterDesign = DefaultArticlesAdapterOriginal()

    private val holderDesigns = WeakHashMap<ArticleViewHolder, ArticlesAdapterDesign>()

    var newUiEnabled = false
        set(value) {
            field = value
            design = if (value) DefaultArticlesAdapterNew() else DefaultArticlesAdapterOriginal()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        design.let { d -> d.onCreateViewHolder(parent, viewType).also { holderDesigns[it] = d } }

    override fun onBindViewHolder(holder: ArticleViewHolder, nativeArticle: NativeArticle) {
        (holder.itemView as NativeArticleView).launcher = launcher
        (holderDesigns[holder] ?: design).onBindViewHolder(holder, nativeArticle)
    }
}
