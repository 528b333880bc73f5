/*
 * Builds and binds article rows for the feed. Creation inflates the article layout and gives the
 * timestamp a rounded, filled background once per view. Each bind copies the article's creative,
 * title, relative timestamp and channel name into whichever of those views the layout contains.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.core.models.Article
import com.zenvitec.buzzad.benefit.core.models.Channel
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.VideoEventListener
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

internal class DefaultArticlesAdapterNew: DefaultArticlesAdapter.ArticlesAdapterDesign {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesAdapter.ArticleViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast requires the layout's root to be a NativeArticleView.
        val nativeArticleView = inflater.inflate(R.layout.bz_view_feed_article_new, parent, false) as NativeArticleView

        val textTimestamp = nativeArticleView.findViewById<TextView>(R.id.textTimestamp)

        // Styling here rather than in bind means it runs once per created view instead of on every
        // rebind.
        textTimestamp?.run {
            MaterialShapeDrawable(
                ShapeAppearanceModel().toBuilder()
                    // a 10f radius looks close to the 4dp of the design
                    .setAllCorners(CornerFamily.ROUNDED, 10.0F)
                    .build()
            ).apply {
                fillColor = ContextCompat.getColorStateList(parent.context, R.color.bz_background_seperator)
                ViewCompat.setBackground(this@run, this)
            }
        }

        return ArticlesAdapter.ArticleViewHolder(nativeArticleView)
    }

    override fun onBindViewHolder(holder: ArticlesAdapter.ArticleViewHolder, nativeArticle: NativeArticle) {
        val article: Article = nativeArticle.article
        val view = holder.itemView as NativeArticleView

        val textTitle = view.findViewById<TextView>(R.id.textTitle)
        val mediaView = view.findViewById<MediaView>(R.id.mediaView)
        val textTimestamp = view.findViewById<TextView>(R.id.textTimestamp)
        val textChannel = view.findViewById<TextView>(R.id.textChannel)

        // Each ?.run skips a view the layout lacks, so any of these views may be absent.
        mediaView?.run {
            creative = article.creative
            // A new anonymous VideoEventListener tied to this mediaView replaces any listener left
            // from an earlier bind.
            videoEventListener = object : VideoEventListener(mediaView) {}
        }

        textTitle?.run { text = article.title }

        // createdAt is multiplied by 1000 to give the milliseconds DateUtils expects, and the
        // result is formatted relative to now. For example, an article created 300 seconds ago
        // shows a five-minute span.
        val timestampText = DateUtils.getRelativeTimeSpanString(article.createdAt * 1000).toString()
        textTimestamp?.run {
            text = timestampText
        }

        val channel: Channel? = article.channel
        // With no channel the channel text is cleared, so a recycled view does not keep the
        // previous article's channel name.
        textChannel?.run {
            text = channel?.name
        }

        // The article is handed to the NativeArticleView.
        view.nativeArticle = nativeArticle

        // The whole row is listed as the only clickable view.
        view.clickableViews = setOf(view)
    }
}
