package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.util.InquiryManager

/**
 * The pages the feed's settings open: the inquiry page, and the point history of the external
 * auth provider the user logged in with.
 */
class FeedNavigator {
    fun showInquiryPage(context: Context, unitId: String) = InquiryManager.showInquiryPage(context, unitId)

    fun openNaverpayPointHistoryPage(context: Context) {
        val lifecycleOwner = context as? LifecycleOwner ?: return
        BuzzAdBenefitBase.getInstance().config
            .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
            ?.extauthProviderManagerFactory
            ?.getProviderManager(context, lifecycleOwner.lifecycle)
            ?.openPointHistory()
    }
}
