/*
 * Renders shopping ads in the newer card layout. onCreateViewHolder inflates
 * bz_view_feed_shopping_ad_new and gives its compare-price button a rounded, filled background
 * once per holder. onBindViewHolder themes the reward view and sets the creative on the media
 * view. It then fills the price, original price and discount texts from ad.product and wires the
 * compare-price button to track a click and open the product's price-check URL. Finally it binds
 * through NativeAdViewBinderNew. The private helpers compute the discount ratio and format prices
 * with a localized unit string.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter.NativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.media.DefaultRewardView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinderNew
import com.zenvitec.lib.BuzzLog
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import java.text.DecimalFormat
import java.util.Locale

internal class DefaultCpsAdsAdapterNew : DefaultCpsAdsAdapter.CpsAdsAdapterDesign {

    /**
     * Percent pattern: the value is multiplied by 100 and at most one fraction digit is kept, so
     * 0.25 shows as "25%" and 0.1234 as "12.3%".
     */
    private val decimalFormat = DecimalFormat("###.#%")

    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        val itemView = holder.itemView as NativeAdView
        val context = itemView.context
        val ad = nativeAd.ad

        val textOriginalPrice = itemView.findViewById<TextView>(R.id.textOriginalPrice)
        val textPrice = itemView.findViewById<TextView>(R.id.textPrice)
        val textDiscountRatio = itemView.findViewById<TextView>(R.id.textDiscountRatio)
        val rewardView = itemView.findViewById<DefaultRewardView>(R.id.rewardView)
        val comparePriceButton = itemView.findViewById<ViewGroup>(R.id.comparePriceButton)

        rewardView.setBuzzAdTheme(FeedThemeManager.get(nativeAd.unitId))

        val mediaView = itemView.findViewById<MediaView>(R.id.mediaView)
        mediaView.setCreative(ad.creative)
        mediaView.setVideoEventListener(VideoEventListener(mediaView))

        // When the ad has no product, this block is skipped, so the price texts, their visibility
        // and the compare button keep whatever the holder showed before.
        ad.product?.run {
            val discountRatio = calculateDiscountRatio(price, discountedPrice)
            // The discount is shown only for a positive ratio. For example, price 20000 with
            // discountedPrice 15000 gives 0.25, which shows the discounted price, the original
            // price and "25%". A discountedPrice at or above price gives a ratio of zero or less,
            // and only price is shown.
            if (!(discountedPrice != null && discountRatio > 0.0f)) {
                textPrice.text = formatPriceOrEmpty(context, price)
                // Cleared as well as hidden, so a recycled holder does not keep an old original
                // price.
                textOriginalPrice.text = ""
                textOriginalPrice.visibility = View.GONE
                textDiscountRatio.visibility = View.GONE
            } else {
                textPrice.text = formatPriceOrEmpty(context, discountedPrice)
                textOriginalPrice.text = formatPriceOrEmpty(context, price)
                textDiscountRatio.text = decimalFormat.format(discountRatio)
                textOriginalPrice.visibility = View.VISIBLE
                textDiscountRatio.visibility = View.VISIBLE
            }

            if (priceCheckUrl.isNullOrEmpty()) {
                comparePriceButton.visibility = View.GONE
            } else {
                comparePriceButton.visibility = View.VISIBLE
                // The listener is replaced on every bind, so it opens the URL of the product
                // currently bound.
                comparePriceButton.setOnClickListener {
                    val unitId = nativeAd.unitId
                    // The click is tracked before the launch, so it is recorded even if no app can
                    // open the URL.
                    FeedEventTracker(unitId).trackEvent(
                        FeedEventTracker.EventType.FEED_CLICK,
                        FeedEventTracker.EventName.COMPARE_PRICE
                    )
                    try {
                        val uri = Uri.parse(priceCheckUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // Set because the view's context need not be an Activity, and starting an
                        // activity from a non-Activity context requires a new task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        it.context.startActivity(intent)
                    } catch (e: Exception) {
                        // Failures such as no app handling the URI are only logged, so the tap
                        // then does nothing visible.
                        BuzzLog.e(TAG, "", e)
                    }
                }
            }
        }
        // Only the reward view is bound here, not a title or CTA. The three price texts are
        // registered as additional clickable views beside the media view.
        NativeAdViewBinderNew.Builder(itemView, mediaView)
            .rewardView(rewardView)
            .addClickableView(textDiscountRatio)
            .addClickableView(textPrice)
            .addClickableView(textOriginalPrice)
            .build()
            .bind(nativeAd)
        // Asks both price views to re-measure after their text and visibility were changed above.
        textOriginalPrice.requestLayout()
        textPrice.requestLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.bz_view_feed_shopping_ad_new, parent, false)
        // The background is set once here because it does not depend on the bound ad; the safe
        // call skips it when the layout has no such button.
        val comparePriceButton = view.findViewById<ViewGroup>(R.id.comparePriceButton)
        comparePriceButton?.run {
            // A radius of 10 gives a look close to the designed corners
            val shapeAppearanceModel = ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(
                            CornerFamily.ROUNDED,
                            10f
                    ).build()
            // MaterialShapeDrawable takes the corner size in pixels, so the 10 is not scaled by
            // screen density.
            val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
            shapeDrawable.fillColor = ContextCompat.getColorStateList(
                parent.context,
                R.color.bz_background_seperator
            )

            ViewCompat.setBackground(this, shapeDrawable)
        }

        return NativeAdViewHolder(
            view as NativeAdView
        )
    }

    /**
     * Returns -1 when there is no discounted price or the price is zero. This avoids dividing by
     * zero and fails the positive check in onBindViewHolder. For example, price 10000 with
     * discountedPrice 8000 gives 0.2.
     */
    private fun calculateDiscountRatio(price: Float, discountedPrice: Float?) = if (discountedPrice == null) {
        -1f
    } else if (price == 0f) {
        -1f
    } else {
        (price - discountedPrice) / price
    }

    /**
     * A null price becomes an empty string; otherwise toLong drops the fraction, so 12999.9 is
     * shown as 12999.
     */
    private fun formatPriceOrEmpty(context: Context, price: Float?) = if (price == null) {
        ""
    } else {
        formatPrice(context, price.toLong())
    }

    /**
     * The string resource serves as the format pattern, filled with the price as its single
     * argument under the default locale.
     */
    private fun formatPrice(context: Context, price: Long) = String.format(
        Locale.getDefault(),
        context.getString(R.string.bzv_cps_price_unit),
            price
    )

    companion object {
        private const val TAG = "DefaultCpsAdsAdapterNew"
    }
}
