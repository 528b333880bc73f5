/*
 * Models each row of an ad feed list as a closed set of item kinds, each reporting an integer view
 * type taken from a ViewType constant's ordinal. getFeedListItemFromAd picks the kind for an ad
 * from its creative class, then its revenue type. Ad-backed kinds expose the ad through AdHolder,
 * and native ones derive it from their NativeAd. isUiViewType separates the filter and
 * privacy-policy rows from content rows by that integer.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

sealed class FeedListItem {
    /**
     * Reordering or inserting constants changes every viewType value, since each one is an
     * ordinal.
     */
    enum class ViewType {
        AD, CPS_AD, ARTICLE, SDK_AD, SDK_BANNER, FILTER, PRIVACY_POLICY, HTML_AD
    }

    abstract val viewType: Int

    data class SdkAd(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType: Int
            get() = ViewType.SDK_AD.ordinal
    }

    data class SdkBanner(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType: Int
            get() = ViewType.SDK_BANNER.ordinal
    }

    data class Ad(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType: Int
            get() = ViewType.AD.ordinal
    }

    data class HtmlAd(override val ad: com.zenvitec.buzzad.benefit.core.models.Ad) : FeedListItem() , AdHolder {
        override val viewType: Int
            get() = ViewType.HTML_AD.ordinal
    }

    data class CpsAd(override val nativeAd: NativeAd) : FeedListItem(), NativeAdHolder {
        override val viewType: Int
            get() = ViewType.CPS_AD.ordinal
    }

    /**
     * Carries no ad and implements neither holder interface.
     */
    data class Article(val nativeArticle: NativeArticle) : FeedListItem() {
        override val viewType: Int
            get() = ViewType.ARTICLE.ordinal
    }

    data class Filter (val filters: List<String>) : FeedListItem(), UiObjects {
        override val viewType: Int
            get() = ViewType.FILTER.ordinal
    }

    object PrivacyPolicy : FeedListItem(), UiObjects {
        override val viewType: Int
            get() = ViewType.PRIVACY_POLICY.ordinal
    }

    /**
     * Marker with no members, applied to Filter and PrivacyPolicy.
     */
    interface UiObjects

    interface AdHolder {
        val ad: com.zenvitec.buzzad.benefit.core.models.Ad
    }

    /**
     * ad defaults to nativeAd.ad, so implementers only supply nativeAd.
     */
    interface NativeAdHolder : AdHolder {
        override val ad: com.zenvitec.buzzad.benefit.core.models.Ad
            get() = nativeAd.ad
        val nativeAd: NativeAd
    }

    companion object {
        fun getFeedListItemFromAd(unitId: String, ad: com.zenvitec.buzzad.benefit.core.models.Ad): FeedListItem {
            // Branch order decides the kind: a CreativeWeb ad with a CPS revenue type still
            // becomes HtmlAd. Only ads with none of the three creative types reach the CPS check,
            // and the rest fall back to Ad.
            return when {
                ad.creative is CreativeWeb -> HtmlAd(ad)
                ad.creative is CreativeSdk -> SdkAd(NativeAd.fromAd(ad, unitId))
                ad.creative is CreativeBannerSdk -> SdkBanner(NativeAd.fromAd(ad, unitId))
                AdRevenueType.CPS == AdRevenueType.getAdRevenueTypeFromName(ad.revenueType) -> CpsAd(NativeAd.fromAd(ad, unitId))
                else -> Ad(NativeAd.fromAd(ad, unitId))
            }
        }

        @JvmStatic
        fun isUiViewType(viewType: Int): Boolean {
            // True only for FILTER and PRIVACY_POLICY, the two kinds implementing UiObjects.
            return listOf(ViewType.FILTER.ordinal, ViewType.PRIVACY_POLICY.ordinal)
                    .contains(viewType)
        }
    }
}
