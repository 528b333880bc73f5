/*
 * Builds the new-UI look for SDK ad items. Each bind inflates a fresh NativeAdView and puts it
 * into the recycled container in place of whatever it held. The SdkRenderer fills title, media,
 * CTA text, reward and sponsored views through an AdnViewBinder. NativeAdViewBinderNew then binds
 * the NativeAd over the same media and reward views. Last, the sponsored area gets a rounded,
 * filled background with restyled text, and both text views are laid out again.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinderNew
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class SdkAdsAdapterNew : SdkAdsAdapter.SdkAdsAdapterDesign {
    private fun addSponsoredBackground(view: View) {
        // Layouts without a sponsoredLayout are left unstyled.
        val sponsoredLayout = view.findViewById<ViewGroup>(R.id.sponsoredLayout)
        if (sponsoredLayout != null) {
            val shapeAppearanceModel: ShapeAppearanceModel =
                ShapeAppearanceModel().toBuilder()
                    // a 10 radius comes close to the 4dp corner of the design guide
                    .setAllCorners(CornerFamily.ROUNDED, 10f)
                    .build()
            val sponsoredShape = MaterialShapeDrawable(shapeAppearanceModel)

            sponsoredShape.fillColor = ContextCompat.getColorStateList(view.context, R.color.bz_background_seperator)
            ViewCompat.setBackground(sponsoredLayout, sponsoredShape)
            styleSponsoredText(sponsoredLayout)
        }
    }

    override fun onBindViewHolder(parent: ViewGroup, sdkRenderer: SdkRenderer, nativeAd: NativeAd, sessionId: String?, launcher: Launcher?) {
        // Inflated without attaching, then added after removeAllViews, so the container holds
        // exactly one ad view after each bind.
        val sdkAdView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.bz_view_feed_sdk_ad_new, parent, false) as NativeAdView

        sdkAdView.setSessionId(sessionId)
        sdkAdView.setLauncher(launcher)

        parent.removeAllViews()
        parent.addView(sdkAdView)

        val nativeAdContainerView = sdkAdView.findViewById<ViewGroup>(R.id.nativeAdContainerView)
        val textTitle = sdkAdView.findViewById<TextView>(R.id.textTitle)
        val mediaView = sdkAdView.findViewById<ViewGroup>(R.id.mediaView)
        // The textCta view fills the binder's profile-name slot and rewardView serves as its CTA
        // view.
        val sdkAdViewBinder = AdnViewBinder.Builder(
            nativeAdContainerView,
            textTitle,
            mediaView
        )
            .setProfileNameTextView(sdkAdView.findViewById(R.id.textCta))
            .setCtaView(sdkAdView.findViewById(R.id.rewardView))
            .setSponsoredLayout(sdkAdView.findViewById(R.id.sponsoredLayout))
            .setSdkAdClickListener(NewSdkAdClickListener(sdkAdView))
            .build()
        // Renders first; the binding below then works on the same media and reward views.
        sdkRenderer.render(sdkAdViewBinder, BuzzImageLoader(sdkAdView.getContext()))

        // The id used above as a plain ViewGroup is typed here as MediaView, so the layout's
        // mediaView must be a MediaView.
        val zenvitecMediaView = sdkAdView.findViewById<MediaView>(R.id.mediaView)
        val zenvitecViewBinder = NativeAdViewBinderNew.Builder(sdkAdView, zenvitecMediaView)
            .rewardView(sdkAdView.findViewById(R.id.rewardView))
            .build()
        zenvitecViewBinder.bind(nativeAd)

        // Styled after rendering, so the background and text style are applied to the sponsored
        // layout as the renderer left it.
        addSponsoredBackground(sdkAdView)

        // Asks both text views to measure again once binding and restyling are done.
        sdkAdView.findViewById<TextView>(R.id.textTitle).requestLayout()
        sdkAdView.findViewById<TextView>(R.id.textCta).requestLayout()
    }

    /**
     * Only the empty container is created here; the ad view is inflated into it at bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val sdkAdContainerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bzv_view_feed_sdk_ad_container, parent, false)
        return object : RecyclerView.ViewHolder(sdkAdContainerView) {}
    }

    /**
     * Styles only the first child, and only when it is a TextView. API 23 and up use the
     * single-argument setTextAppearance; older versions need the context overload. The color is
     * set after the appearance so it wins over the style's color.
     */
    private fun styleSponsoredText(sponsoredLayout: ViewGroup) {
        val textView = sponsoredLayout.getChildAt(0)

        if (textView != null && textView is TextView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(com.zenvitec.adnadloader.R.style.bzv_h9)
            } else {
                textView.setTextAppearance(sponsoredLayout.context, com.zenvitec.adnadloader.R.style.bzv_h9)
            }
            textView.setTextColor(ContextCompat.getColor(sponsoredLayout.context, com.zenvitec.adnadloader.R.color.bz_text_description))
            textView.setIncludeFontPadding(false)
        }
    }
}
