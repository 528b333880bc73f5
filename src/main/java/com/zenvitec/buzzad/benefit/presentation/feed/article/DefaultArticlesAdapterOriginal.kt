/*
 * Builds and binds article rows with the plain article layout, which gets no extra styling at
 * creation. Binding fills the creative, title and relative timestamp. It also loads an icon, and
 * takes the channel's name and icon when the article has a channel.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.core.models.Article
import com.zenvitec.buzzad.benefit.core.models.Channel
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.VideoEventListener
import com.zenvitec.buzzad.benefit.presentation.media.MediaView

internal class DefaultArticlesAdapterOriginal: DefaultArticlesAdapter.ArticlesAdapterDesign  {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesAdapter.ArticleViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val nativeArticleView = inflater.inflate(R.layout.bz_view_feed_article, parent, false) as NativeArticleView
        return ArticlesAdapter.ArticleViewHolder(nativeArticleView)
    }

    override fun onBindViewHolder(holder: ArticlesAdapter.ArticleViewHolder, nativeArticle: NativeArticle) {
        val article: Article = nativeArticle.article
        val view = holder.itemView as NativeArticleView

        val textTitle = view.findViewById<TextView>(R.id.textTitle)
        val mediaView = view.findViewById<MediaView>(R.id.mediaView)
        val textTimestamp = view.findViewById<TextView>(R.id.textTimestamp)
        val textChannel = view.findViewById<TextView>(R.id.textChannel)
        // imageIcon gates the whole channel step below.
        val imageIcon = view.findViewById<ImageView>(R.id.imageIcon)

        mediaView?.run {
            creative = article.creative
            videoEventListener = object : VideoEventListener(mediaView) {}
        }

        textTitle?.run { text = article.title }

        // Seconds are turned into milliseconds before DateUtils formats the time relative to now.
        val timestampText = DateUtils.getRelativeTimeSpanString(article.createdAt * 1000).toString()
        textTimestamp?.run {
            text = timestampText
        }

        val channel: Channel? = article.channel
        // The channel text is set only inside this block, so a layout without imageIcon leaves
        // textChannel untouched.
        imageIcon?.run {
            // A loader is created on every bind, using the icon view's context.
            val buzzImageLoader = BuzzImageLoader(imageIcon.context)
            // The channel icon is preferred; without a channel the article's own icon is shown and
            // the channel text is cleared.
            if (channel != null) {
                channel.run {
                    textChannel?.run {
                        text = channel.name
                    }
                    buzzImageLoader.displayImage(channel.iconUrl, imageIcon)
                }
            } else {
                textChannel?.text = null
                buzzImageLoader.displayImage(article.iconUrl, imageIcon)
            }
        }

        view.nativeArticle = nativeArticle

        // The whole row is the only clickable view.
        view.clickableViews = setOf(view)
    }
}
