/*
 * Holds the preview interval, the anonymous message view class and an optional feed config. Each
 * value is copied into a read-only field once, from the Builder that build passes to the
 * constructor.
 */
package com.zenvitec.buzzad.benefit.pop.inapppop

import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopAnonymousMessageView
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

class InAppPopConfig(builder: Builder) {

    val previewIntervalInMillis: Long = builder.previewIntervalInMillis
    val popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = builder.popAnonymousMessageViewClass
    val feedConfig: FeedConfig? = builder.feedConfig

    class Builder {
        /**
         * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
         */
        private val defaultPreviewIntervalInMillis = 30*60*1000L
        internal var previewIntervalInMillis = defaultPreviewIntervalInMillis
        internal var popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = DefaultPopAnonymousMessageView::class.java
        /**
         * Only the constructors set this: the FeedConfig one stores its argument and the
         * no-argument one stores null.
         */
        internal val feedConfig: FeedConfig?

        constructor(feedConfig: FeedConfig) {
            this.feedConfig = feedConfig
        }

        constructor() {
            feedConfig = null
        }

        /**
         * Returns the builder for chaining, and the value is not checked.
         */
        fun previewIntervalInMillis(previewIntervalInMillis: Long) = apply { this.previewIntervalInMillis = previewIntervalInMillis }

        fun popAnonymousMessageViewClass(popAnonymousMessageViewClass: Class<out PopAnonymousMessageView>) = apply { this.popAnonymousMessageViewClass = popAnonymousMessageViewClass }

        fun build(): InAppPopConfig {
            return InAppPopConfig(this)
        }
    }
}
