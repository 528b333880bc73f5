/*
 * Builds the default feed ad view and binds a pop native ad to it. The caller first calls getView,
 * which inflates the layout, stores it in adView and asks initCtaView whether the call-to-action
 * view is set up by a subclass. Then bind wires the title, description, icon, media and
 * call-to-action views through NativeAdViewBinder and registers this holder on the ad. Ad and
 * video callbacks are passed on to whichever listeners are set at the moment each event fires, and
 * are dropped when none is set.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener

/**
 * View holder that inflates the default feed ad layout and binds a pop native ad to it.
 * Native ad and video events are forwarded to the listeners set on this holder.
 */
internal open class DefaultPopNativeAdViewHolder(private val context: Context) : NativeAdEventListener {

    /**
     * Assigned only in getView and read by bind, so bind before any getView call fails with the
     * lateinit access error; each getView call replaces it with a newly inflated layout.
     */
    private lateinit var adView: NativeAdView
    private var onNativeAdListener: NativeAdEventListener? = null
    private var videoEventListener: VideoEventListener? = null

    /**
     * Keeps the value initCtaView returned for the last inflated layout; it stays unchanged when
     * that layout has no ctaView.
     */
    private var ctaViewInitialized = false

    fun bind(nativeAd: NativeAd) {
        // Removing before adding keeps this holder registered once when the same ad is bound more
        // than once, so each event is forwarded a single time.
        nativeAd.removeNativeAdEventListener(this)
        nativeAd.addNativeAdEventListener(this)

        val mediaView = adView.findViewById<MediaView>(R.id.mediaView)
        val ctaView = adView.findViewById<DefaultCtaView>(R.id.ctaView)
        val titleTextView = adView.findViewById<TextView>(R.id.textTitle)
        val iconImageView = adView.findViewById<ImageView>(R.id.imageIcon)
        val descriptionTextView = adView.findViewById<TextView>(R.id.textDescription)
        val builder = NativeAdViewBinder.Builder(adView, mediaView)
            .titleTextView(titleTextView)
            .descriptionTextView(descriptionTextView)
            .iconImageView(iconImageView)

        // With the default initCtaView (false) the binder manages the call-to-action view; when a
        // subclass returned true, bindCtaView fills it and the binder only treats it as a
        // clickable area.
        if (!ctaViewInitialized) {
            builder.ctaView(ctaView)
        } else {
            bindCtaView(nativeAd, ctaView)
            builder.addClickableView(ctaView)
        }
        // Binding happens before the media listener is set, so the listener below is attached to a
        // media view that already holds the ad.
        builder.build().bind(nativeAd)

        // The wrapper reads videoEventListener when each event fires, so a listener set after bind
        // still receives later events.
        mediaView.setVideoEventListener(object : VideoEventListener {
            override fun onVideoStarted() {
                videoEventListener?.onVideoStarted()
            }

            override fun onVideoEnded() {
                videoEventListener?.onVideoEnded()
            }

            override fun onReplay() {
                videoEventListener?.onReplay()
            }

            override fun onLanding() {
                videoEventListener?.onLanding()
            }

            override fun onPause() {
                videoEventListener?.onPause()
            }

            override fun onResume() {
                videoEventListener?.onResume()
            }

            override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String) {
                errorMessage?.run {
                    // Shows the error text to the user before passing the error on.
                    Toast.makeText(mediaView.context, errorMessage, Toast.LENGTH_SHORT).show()
                }
                videoEventListener?.onError(videoErrorStatus, errorMessage)
            }
        })
    }

    // If you want to customize ctaView on your own, override this function in your custom holder.
    open fun bindCtaView(nativeAd: NativeAd, ctaView: DefaultCtaView) {
        // Default call-to-action binding, used only when initCtaView returned true for the current
        // view.
        CtaPresenter(ctaView).bind(nativeAd)
    }

    fun getView(): NativeAdView {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the caller must attach the returned view to its own
        // container.
        adView = layoutInflater.inflate(R.layout.bz_view_feed_ad, null, false) as NativeAdView

        val ctaView = adView.findViewById<DefaultCtaView>(R.id.ctaView)
        ctaView?.let {
            // The result decides which branch bind takes for the call-to-action view.
            ctaViewInitialized = initCtaView(it)
        }

        return adView
    }

    /**
     * Forwards the ad event; nothing happens when no listener was set with setOnNativeAdListener.
     */
    override fun onClicked(nativeAd: NativeAd) {
        onNativeAdListener?.onClicked(nativeAd)
    }

    override fun onImpressed(nativeAd: NativeAd) {
        onNativeAdListener?.onImpressed(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        onNativeAdListener?.onParticipated(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        onNativeAdListener?.onRewardRequested(nativeAd)
    }

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
        onNativeAdListener?.onRewarded(nativeAd, nativeAdRewardResult)
    }

    // If you want to customize ctaView on your own, override this function in your custom holder.
    open fun initCtaView(ctaView: DefaultCtaView) = false

    fun setOnNativeAdListener(nativeAdEventListener: NativeAdEventListener) {
        // Replaces any earlier listener; only one ad event listener is kept at a time.
        onNativeAdListener = nativeAdEventListener
    }

    fun setVideoEventListener(videoEventListener: VideoEventListener) {
        this.videoEventListener = videoEventListener
    }
}
