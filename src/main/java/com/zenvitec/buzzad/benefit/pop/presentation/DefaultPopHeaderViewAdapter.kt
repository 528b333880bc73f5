/*
 * Supplies the pop feed header view and can add a custom preview message banner to it.
 * onCreateView injects popConfig and popRemoteConfig, inflates the header, and builds a
 * CustomPreviewMessageUseCase only when a pop unit id is configured. The banner is shown only if
 * the use case returns a config and the current time passes its period check. The banner's title,
 * icon and call-to-action are then filled in, and tapping it opens the landing URL through an
 * ACTION_VIEW intent. Subclasses can override getCustomPreviewMessageLayout to supply their own
 * banner view.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessage
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

open class DefaultPopHeaderViewAdapter : FeedHeaderViewAdapter {
    @Inject
    internal lateinit var popConfig: PopConfig

    @Inject
    internal lateinit var popRemoteConfig: PopRemoteConfig

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        // Injection must run first because createCustomPreviewMessageUseCase reads
        // popRemoteConfig, and reading a lateinit field before it is set throws
        // UninitializedPropertyAccessException.
        BuzzAdPopInternal.getComponent().inject(this)

        val headerView: View = LayoutInflater.from(context).inflate(R.layout.bz_view_pop_feed_header, parent, false)
        // Without a pop unit id the use case is null, and the header is returned with no banner.
        createCustomPreviewMessageUseCase(context)?.let { useCase ->
            bindCustomPreviewMessage(context, parent, headerView, useCase)
        }
        return headerView
    }

    private fun bindCustomPreviewMessage(
        context: Context,
        parent: ViewGroup?,
        headerView: View,
        useCase: CustomPreviewMessageUseCase
    ) {
        val viewCustomPreviewMessage = headerView.findViewById<ViewGroup>(R.id.customPreviewMessageLayout)
        val customPreviewMessageConfig = useCase.getCustomPreviewMessageConfig()
        // Both a stored config and a valid period and time at the current wall-clock moment are
        // required; otherwise the container is left untouched.
        if (customPreviewMessageConfig != null &&
            useCase.isValidPeriodAndTime(System.currentTimeMillis(), customPreviewMessageConfig)
        ) {
            val customPreviewMessage = CustomPreviewMessage(
                customPreviewMessageConfig.message,
                customPreviewMessageConfig.landingUrl,
                customPreviewMessageConfig.iconUrl
            )
            val viewCustomPreviewMessageLayout = getCustomPreviewMessageLayout(context, parent, customPreviewMessage)
            // An override may return null to suppress the banner, and then the container keeps the
            // visibility its layout gives it.
            if (viewCustomPreviewMessageLayout != null) {
                viewCustomPreviewMessage.visibility = View.VISIBLE
                viewCustomPreviewMessage.addView(viewCustomPreviewMessageLayout)
            }
        }

    }

    private fun createCustomPreviewMessageUseCase(context: Context): CustomPreviewMessageUseCase? {
        val dataStore = createDataStore(context)
        val popUnitId = getPopUnitId()
        // The repository is built from a preference store and the remote config, and is tied to
        // this unit id.
        return if (popUnitId != null) {
            CustomPreviewMessageUseCase(
                popUnitId,
                Injection.getCustomPreviewMessageRepository(dataStore, popRemoteConfig)
            )
        } else {
            null
        }
    }

    private fun getPopUnitId(): String? {
        // Null when no PopConfig unit config is registered on the shared base instance.
        val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig::class.java)
        if (unitConfig != null) {
            return unitConfig.unitId
        }
        return null
    }

    private fun createDataStore(context: Context): DataStore {
        // A new store keyed by the core app id is created on each onCreateView call.
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    /**
     * Default banner: sets the message text, tints the CTA with the global theme's primary color,
     * then hands icon and click handling to the helpers below.
     */
    protected open fun getCustomPreviewMessageLayout(context: Context, parent: ViewGroup?, customPreviewMessage: CustomPreviewMessage): View? {
        val view: View = LayoutInflater.from(context).inflate(R.layout.bz_pop_view_default_custom_preview_message, parent, false)
        val textCustomPreviewMessageTitle = view.findViewById<TextView>(R.id.textCustomPreviewMessageTitle)
        val imageCustomPreviewMessageIcon = view.findViewById<ImageView>(R.id.imageCustomPreviewMessageIcon)
        val textCustomPreviewMessageCta = view.findViewById<TextView>(R.id.textCustomPreviewMessageCta)
        textCustomPreviewMessageTitle.text = customPreviewMessage.message
        textCustomPreviewMessageCta.setTextColor(BuzzAdTheme.globalTheme.colorPrimary(context))
        setCustomPreviewMessageIcon(imageCustomPreviewMessageIcon, customPreviewMessage.iconUrl)
        setCustomPreviewMessageCta(context, customPreviewMessage, view, textCustomPreviewMessageCta)
        return view
    }


    fun setCustomPreviewMessageIcon(imagePreviewMessageIcon: ImageView, iconUrl: String?) {
        // A null or empty URL hides the icon with GONE, so it takes no layout space.
        if (iconUrl == null || iconUrl.isEmpty()) {
            imagePreviewMessageIcon.visibility = View.GONE
        } else {
            imagePreviewMessageIcon.visibility = View.VISIBLE
            displayIcon(imagePreviewMessageIcon, iconUrl)
        }
    }

    fun displayIcon(imagePreviewMessageIcon: ImageView?, iconUrl: String?) {
        // A null view does nothing; otherwise a new BuzzImageLoader is created from the view's
        // context for each call.
        imagePreviewMessageIcon?.let {
            val bzImageLoader = BuzzImageLoader(it.context)
            bzImageLoader.displayImage(iconUrl, imagePreviewMessageIcon)
        }
    }

    protected fun startDeeplinkActivity(context: Context, landingUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(landingUrl)
        // Failures to start the activity, such as no app handling the URI, are caught and only
        // logged at debug level.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            BuzzLog.d(TAG, "Fail to launch deep link")
        }
    }

    /**
     * Nothing is rebound here: totalReward is ignored, and the banner is set up only once in
     * onCreateView.
     */
    override fun onBindView(view: View, totalReward: Int) {

    }

    override fun onDestroyView() {

    }

    fun setCustomPreviewMessageCta(
        context: Context,
        customPreviewMessage: CustomPreviewMessage,
        viewCustomPreviewMessage: View,
        customPreviewMessageCta: TextView
    ) {
        // TextUtils.isEmpty treats null as empty. With a URL, the whole banner becomes clickable,
        // not just the CTA text. Without one, the CTA is hidden and any earlier listener is
        // cleared.
        if (!TextUtils.isEmpty(customPreviewMessage.landingUrl)) {
            customPreviewMessageCta.visibility = View.VISIBLE
            viewCustomPreviewMessage.setOnClickListener { startDeeplinkActivity(context, customPreviewMessage.landingUrl) }
        } else {
            customPreviewMessageCta.visibility = View.GONE
            viewCustomPreviewMessage.setOnClickListener(null)
        }
    }

    companion object {
        const val TAG = "DefaultPopHeaderViewAdapter"
    }
}
