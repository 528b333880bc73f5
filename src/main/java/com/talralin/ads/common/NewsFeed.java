package com.talralin.ads.common;

/**
 * The news line that the mediation server may send with a slot; renderers show its title and open
 * its link.
 */
public class NewsFeed {
    private final String mTitle;
    private final String mLink;

    public NewsFeed(String title, String link) {
        mTitle = title;
        mLink = link;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }
}
