/*
 * Renders a shopping ad into an inflated item view and wires up its clicks. onCreateViewHolder
 * inflates the shopping layout as a NativeAdView. onBindViewHolder later finds that view's
 * children by id and fills the media, price, discount and compare-price views from the ad's
 * product, then hands the views to a NativeAdViewBinder. The compare-price button records a feed
 * click event and then opens the product's price-check URL in another activity. Prices are
 * formatted through a string resource, so the surrounding price text comes from resources.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.core.models.Product
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.lib.BuzzLog
import java.util.Locale
import kotlin.math.roundToInt

/**
 * An ads adapter based on [DefaultCpsAdsAdapter.CpsAdsAdapterDesign].
 */
internal class DefaultCpsAdsAdapterOriginal : DefaultCpsAdsAdapter.CpsAdsAdapterDesign {

    /**
     * Binds data at [nativeAd] to [holder].
     * @param holder A ViewHolder whose itemView is a [NativeAdView]
     */
    override fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, nativeAd: NativeAd) {
        // The cast relies on the holder coming from onCreateViewHolder, whose itemView is a
        // NativeAdView; any other view throws ClassCastException.
        val nativeAdView = holder.itemView as NativeAdView
        val context = nativeAdView.context

        val ad = nativeAd.ad
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val ctaView = nativeAdView.findViewById<DefaultCtaView>(R.id.ctaView)
        val discountedPriceText = nativeAdView.findViewById<TextView>(R.id.discountedPriceText)
        val originalPriceText = nativeAdView.findViewById<TextView>(R.id.originalPriceText)
        val discountPercentageText = nativeAdView.findViewById<TextView>(R.id.discountPercentageText)
        val comparePriceButton = nativeAdView.findViewById<TextView>(R.id.comparePriceButton)
        val unitId = nativeAd.unitId

        // The unit's theme is applied to the CTA view and kept so that its primary color can tint
        // the compare-price button below.
        val theme = FeedThemeManager.get(unitId).apply {
            ctaView.setBuzzAdTheme(this)
        }

        mediaView.setCreative(ad.creative)
        mediaView.setVideoEventListener(VideoEventListener(mediaView))

        // When the ad has no product, the price, discount and compare-price views are left
        // untouched.
        ad.product?.let { product ->
            product.discountedPrice?.toFloat()?.let {
                // Strike-through is set whenever a discounted price exists, even if the discount
                // rounds to zero and the original-price text is then cleared.
                originalPriceText.paintFlags = originalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                // Example: a price of 20000 and a discounted price of 14990 give 5010 / 20000 *
                // 100 = 25.05, which rounds to 25 and is shown as "25%". A discounted price equal
                // to or above the price gives 0, so only the regular price is shown.
                val discountPercent = if (product.price > it) {
                    ((product.price - it) / product.price * 100).roundToInt()
                } else {
                    0
                }
                if (discountPercent > 0) {
                    discountedPriceText.text = formatPrice(context, it.toLong())
                    originalPriceText.text = formatPrice(context, product.price.toLong())
                    // Locale.ROOT keeps the percentage digits independent of the device locale.
                    discountPercentageText.text = String.format(Locale.ROOT, "%d%%", discountPercent)
                    discountPercentageText.visibility = View.VISIBLE
                } else {
                    discountedPriceText.text = formatPrice(context, product.price.toLong())
                    originalPriceText.text = ""
                    discountPercentageText.visibility = View.GONE
                }
            } ?: run {
                discountedPriceText.text = formatPrice(context, product.price.toLong())
                originalPriceText.text = ""
                discountPercentageText.visibility = View.GONE
            }

            // The button is shown only for a non-empty price-check URL; both null and "" hide it.
            if (!product.priceCheckUrl.isNullOrEmpty()) {
                comparePriceButton.visibility = View.VISIBLE
                comparePriceButton.setTextColor(ContextCompat.getColor(context, theme.colorPrimary))
                comparePriceButton.paintFlags = comparePriceButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                comparePriceButton.setOnClickListener {
                    onComparePriceClick(nativeAd, product, it)
                }
            } else {
                comparePriceButton.visibility = View.GONE
            }
        }

        // The three price and discount texts are registered as clickable views along with the
        // media and CTA views. The compare-price button is not registered, so only its own
        // listener handles its taps.
        val binder = NativeAdViewBinder
            .Builder(nativeAdView, mediaView)
            .ctaView(ctaView)
            .addClickableView(discountPercentageText)
            .addClickableView(discountedPriceText)
            .addClickableView(originalPriceText)
            .build()
        // Binding comes last, after every text and visibility change above has been applied.
        binder.bind(nativeAd)
    }

    /**
     * Creates a ViewHolder whose itemView is a view of layout R.layout.bz_view_feed_shopping_ad
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdsAdapter.NativeAdViewHolder {
        // attachToRoot is false so the parent can attach the view later; the cast requires the
        // layout's root to be a NativeAdView.
        val nativeAdView = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.bz_view_feed_shopping_ad, parent, false) as NativeAdView
        return AdsAdapter.NativeAdViewHolder(nativeAdView)
    }

    private fun onComparePriceClick(nativeAd: NativeAd, product: Product, view: View) {
        val unitId = nativeAd.unitId
        // The event is tracked before the activity launch, so it is recorded even if the launch
        // fails.
        FeedEventTracker(unitId).trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.COMPARE_PRICE)

        try {
            val uri = Uri.parse(product.priceCheckUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // FLAG_ACTIVITY_NEW_TASK lets the launch work when the view's context is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            view.context.startActivity(intent)
        } catch (e: Exception) {
            BuzzLog.e(TAG, "", e)
        }
    }

    private fun formatPrice(context: Context, price: Long): String {
        // The resource string is used as a format pattern that receives the price as a Long, so it
        // needs exactly one integer placeholder.
        val unit = context.getString(R.string.bzv_cps_price_unit)
        return String.format(Locale.getDefault(), unit, price)
    }

    companion object {
        private const val TAG = "DefaultCpsAdsAdapterOriginal"
    }
}
