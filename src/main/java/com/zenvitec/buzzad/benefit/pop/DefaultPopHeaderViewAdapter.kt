/*
 * Builds the pop feed header and adds a custom preview message to it when a pop unit is configured
 * and the stored preview-message settings are within their valid period and time. onCreateView
 * drives the flow: it injects dependencies, inflates the header, builds a
 * CustomPreviewMessageUseCase from a preference store and the remote config, then hands off to
 * addCustomPreviewMessage. The message view comes from the overridable
 * getCustomPreviewMessageLayout, which fills title, icon and CTA through the public helpers below.
 * Tapping a message that has a landing URL fires an ACTION_VIEW intent.
 */
package com.zenvitec.buzzad.benefit.pop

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
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.domain.Injection
import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessage
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

open class DefaultPopHeaderViewAdapter : FeedHeaderViewAdapter {

    @Inject
    internal lateinit var popConfig: PopConfig

    @Inject
    internal lateinit var popRemoteConfig: PopRemoteConfig

    override fun onCreateView(context: Context, parent: ViewGroup): View {
        // Injection must run first because createCustomPreviewMessageUseCase reads the lateinit
        // popRemoteConfig, which would otherwise throw UninitializedPropertyAccessException.
        BuzzAdPopInternal.getComponent().inject(this)
        val headerView = LayoutInflater.from(context).inflate(R.layout.bz_view_pop_feed_header, parent, false)
        val customPreviewMessageUseCase = createCustomPreviewMessageUseCase(context)
        // With no pop unit id the use case is null, and the header is returned without any preview
        // message.
        customPreviewMessageUseCase?.let { addCustomPreviewMessage(context, parent, headerView, it) }
        return headerView
    }

    override fun onBindView(view: View, reward: Int) {
        // Nothing to do
    }

    override fun onDestroyView() {
        // Nothing to do
    }

    /**
     * Adds the message only when a config exists and isValidPeriodAndTime accepts the current
     * wall-clock time; otherwise the container is left untouched.
     */
    private fun addCustomPreviewMessage(context: Context, parent: ViewGroup, headerView: View, customPreviewMessageUseCase: CustomPreviewMessageUseCase) {
        val layoutCustomPreviewMessage = headerView.findViewById<ViewGroup>(R.id.customPreviewMessageLayout)
        val customPreviewMessageConfig = customPreviewMessageUseCase.getCustomPreviewMessageConfig()

        customPreviewMessageConfig?.let {
            if (customPreviewMessageUseCase.isValidPeriodAndTime(System.currentTimeMillis(), customPreviewMessageConfig)) {
                val view = getCustomPreviewMessageLayout(
                    context, parent,
                    CustomPreviewMessage(customPreviewMessageConfig.message, customPreviewMessageConfig.landingUrl, customPreviewMessageConfig.iconUrl)
                )
                // A subclass may return null from getCustomPreviewMessageLayout to suppress the
                // message, and the container is made visible only when a child is actually added.
                if (view != null) {
                    with(layoutCustomPreviewMessage) {
                        visibility = View.VISIBLE
                        addView(view)
                    }
                }
            }
        }
    }

    /**
     * Overridable hook that turns a CustomPreviewMessage into a view; the default shows a title,
     * an optional icon and an optional CTA tinted with the theme's primary color.
     */
    protected open fun getCustomPreviewMessageLayout(
        context: Context,
        parent: ViewGroup?,
        customPreviewMessage: CustomPreviewMessage
    ): View? {
        // The parent supplies layout params only (attachToRoot is false); addCustomPreviewMessage
        // attaches the view to the container itself.
        val view = LayoutInflater.from(context).inflate(R.layout.bz_pop_view_default_custom_preview_message, parent, false)
        val customPreviewMessageTitle = view.findViewById<TextView>(R.id.textCustomPreviewMessageTitle)
        val customPreviewMessageIcon = view.findViewById<ImageView>(R.id.imageCustomPreviewMessageIcon)
        val customPreviewMessageCta = view.findViewById<TextView>(R.id.textCustomPreviewMessageCta)

        customPreviewMessageTitle.text = customPreviewMessage.message
        customPreviewMessageCta.setTextColor(ZenvitecTheme().getZenvitecColorPrimary(context))
        setCustomPreviewMessageIcon(customPreviewMessageIcon, customPreviewMessage.iconUrl)
        setCustomPreviewMessageCta(context, customPreviewMessage, view, customPreviewMessageCta)
        return view
    }

    /**
     * A null or empty icon URL hides the icon; otherwise the view is shown and the image is handed
     * to BuzzImageLoader.
     */
    fun setCustomPreviewMessageIcon(imagePreviewMessageIcon: ImageView, iconUrl: String?) {
        if (iconUrl.isNullOrEmpty()) {
            imagePreviewMessageIcon.visibility = View.GONE
        } else {
            with(imagePreviewMessageIcon) {
                visibility = View.VISIBLE
                displayIcon(imagePreviewMessageIcon, iconUrl)
            }
        }
    }

    /**
     * A null ImageView is ignored, and a new loader is created from the view's own context on
     * every call.
     */
    fun displayIcon(imagePreviewMessageIcon: ImageView?, iconUrl: String?) {
        imagePreviewMessageIcon?.let {
            val context: Context = it.context
            val imageLoader = BuzzImageLoader(context)
            imageLoader.displayImage(iconUrl, it)
        }
    }

    /**
     * Ties the CTA to the landing URL: with none, the CTA is hidden and any earlier click listener
     * is cleared so a reused view stops navigating. Otherwise the whole message view, not just the
     * CTA, opens the URL.
     */
    fun setCustomPreviewMessageCta(context: Context, customPreviewMessage: CustomPreviewMessage, viewCustomPreviewMessage: View, customPreviewMessageCta: TextView) {
        if (TextUtils.isEmpty(customPreviewMessage.landingUrl)) {
            with(customPreviewMessageCta) {
                visibility = View.GONE
            }
            viewCustomPreviewMessage.setOnClickListener(null)
        } else {
            with(customPreviewMessageCta) {
                visibility = View.VISIBLE
            }
            viewCustomPreviewMessage.setOnClickListener { startDeeplinkActivity(context, customPreviewMessage.landingUrl) }
        }
    }

    /**
     * Returns null when no PopConfig unit id is registered, so no preview message is shown.
     */
    private fun createCustomPreviewMessageUseCase(context: Context): CustomPreviewMessageUseCase? {
        val dataStore = createDataStore(context)
        val popUnitId = getPopUnitId()

        return if (popUnitId != null) {
            val customPreviewMessageRepository = Injection.getCustomPreviewMessageRepository(dataStore, popRemoteConfig)
            CustomPreviewMessageUseCase(popUnitId, customPreviewMessageRepository)
        } else null
    }

    private fun createDataStore(context: Context): DataStore {
        // Preferences are scoped by the app id from the BuzzAdBenefitBase core.
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    private fun getPopUnitId(): String? {
        val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig::class.java)
        return unitConfig?.unitId
    }

    protected fun startDeeplinkActivity(context: Context, landingUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(landingUrl)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // If no activity handles the URI, or startActivity throws for another reason, the
            // failure is only logged at debug level and the tap does nothing.
            BuzzLog.d(TAG, "Fail to launch deep link")
        }
    }

    companion object {
        const val TAG = "DefaultPopHeaderViewAdapter"
    }
}
