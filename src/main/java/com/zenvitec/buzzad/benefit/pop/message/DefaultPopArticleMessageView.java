/*
 * Renders an article pop message by inflating a layout that holds a native article view and two
 * text views. The base countdown calls updateView on each tick. That call writes the title and
 * fills a string resource with the remaining seconds. getMessage then reads back the last title
 * written to the view.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView;

public class DefaultPopArticleMessageView extends PopArticleMessageView {

    private final NativeArticleView nativeArticleView;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Equals the base default of 5 seconds, so the description is filled with 5, 4, 3, 2, 1 and 0
     * before the countdown finishes.
     */
    private static final int DEFAULT_DURATION_IN_SECONDS = PopMessageView.DEFAULT_DURATION_IN_SECOND;

    public DefaultPopArticleMessageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bz_view_article_message, this);

        nativeArticleView = findViewById(R.id.bzPopMessageNativeArticle);
        titleView = findViewById(R.id.textTitle);
        descriptionView = findViewById(R.id.textDescription);
    }

    @Override
    public String getMessage() {
        // Reads the text shown in the title view, not the stored article.
        return titleView.getText().toString();
    }

    @Override
    public int getDurationInSeconds() {
        return DEFAULT_DURATION_IN_SECONDS;
    }

    @Override
    public NativeArticleView getNativeArticleView() {
        return nativeArticleView;
    }

    @Override
    public void updateView(String articleTitle, int remainingSecond) {
        titleView.setText(articleTitle);
        descriptionView.setText(getContext().getString(
                R.string.bz_pop_message_view_description, remainingSecond
        ));
    }
}
