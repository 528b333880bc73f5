/*
 * Base for article pop messages. It keeps the current article, binds it to the subclass's native
 * article view, and feeds the article title into the abstract updateView on each countdown tick.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;

/**
 * A contract for PopArticleMessage View to render the article message.
 */
public abstract class PopArticleMessageView extends PopMessageView {
    private NativeArticle article;

    public PopArticleMessageView(Context context) {
        super(context);
    }

    public abstract void updateView(String articleTitle, int remainingSecond);

    @Override
    public void updateView(int remainingSecond) {
        // Before setArticle is called, ticks pass a null title instead of reading an article.
        updateView(article == null ? null : article.getArticle().getTitle(), remainingSecond);
    }

    /**
     * The article must be non-null, because its title is read right after binding.
     */
    public void setArticle(NativeArticle article) {
        this.article = article;
        getNativeArticleView().setNativeArticle(this.article);
        updateView(this.article.getArticle().getTitle(), getDurationInSeconds());
    }

    public abstract NativeArticleView getNativeArticleView();
}
