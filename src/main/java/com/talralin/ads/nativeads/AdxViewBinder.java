/*
 * Collects a native ad layout resource id and the ids of the views inside it that hold each ad
 * part, through a builder whose setters each return the same builder so calls chain, then copies
 * every value into the binder's public fields at build time.
 */
package com.talralin.ads.nativeads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdxViewBinder {

    public int layoutId;
    public int titleId;
    public int textId;
    public int callToActionId;
    public int iconImageId;
    public int mediaViewContainerId;
    public int adChoiceContainerId;
    public int advertiserNameId;
    /**
     * Extra view ids under caller-chosen keys; this is the same map object the builder held, not a
     * copy.
     */
    public Map<String, Integer> extras;

    private AdxViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mediaViewContainerId = builder.mediaViewContainerId;

        iconImageId = builder.iconImageId;
        adChoiceContainerId = builder.adChoiceContainerId;
        advertiserNameId = builder.advertiserNameId;
        extras = builder.extras;
    }


    public static final class Builder {
        private final int layoutId;
        /**
         * Any id the builder never sets stays 0, the int default, because nothing checks or fills
         * it.
         */
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mediaViewContainerId;
        private int iconImageId;
        private int adChoiceContainerId;
        private int advertiserNameId;
        private Map<String, Integer> extras = Collections.emptyMap();

        /**
         * The layout id is the only required value; extras starts as an empty mutable HashMap, so
         * addExtra works without an earlier addExtras call.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
            this.extras = new HashMap<String, Integer>();
        }

        public final Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public final Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public final Builder mediaViewContainerId(int mediaViewContainerId) {
            this.mediaViewContainerId = mediaViewContainerId;
            return this;
        }

        public final Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public final Builder adChoiceContainerId(int adChoiceContainerId) {
            this.adChoiceContainerId = adChoiceContainerId;
            return this;
        }

        public final Builder advertiserNameId(int advertiserNameId) {
            this.advertiserNameId = advertiserNameId;
            return this;
        }

        /**
         * Replaces any extras added so far with a copy of the given map, so an addExtra before
         * this call is lost while one after it adds to the copy; a null map makes the HashMap
         * constructor throw NullPointerException.
         */
        public final Builder addExtras(Map<String, Integer> resourceIds) {
            this.extras = new HashMap<>(resourceIds);
            return this;
        }

        public final Builder addExtra(String key, int resourceId) {
            this.extras.put(key, resourceId);
            return this;
        }

        /**
         * Each call makes a new binder that shares this builder's extras map, so a later addExtra
         * here also shows in binders already built.
         */
        public final AdxViewBinder build() {
            return new AdxViewBinder(this);
        }
    }
}
