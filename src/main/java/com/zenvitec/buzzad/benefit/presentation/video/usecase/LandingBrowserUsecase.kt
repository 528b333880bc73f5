/*
 * Opens a landing URL through the shared launcher and reports the outcome as a Completable. Each
 * subscription builds launch info from the URL and from the campaign the provider returns at that
 * moment. That info carries the campaign's unit id, plus its ad or article when the campaign is
 * one of those two kinds. The launcher's callbacks then end the Completable: a failed landing
 * errors it, and either a successful landing or a launch of another app completes it.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Completable

class LandingBrowserUsecase(private val context: Context,
                            private val nativeCampaignProvider: NativeCampaignProvider): com.zenvitec.buzzvideo.domain.LandingBrowserUsecase {
    /**
     * Supplies the campaign whose unit id and ad or article go into a launch; it is asked once per
     * subscription, inside buildLaunchInfo.
     */
    interface NativeCampaignProvider {
        fun provideNativeCampaign(): NativeCampaign
    }

    override fun landing(landingUrl: String): Completable {
        return Completable.create {
            BuzzAdBenefitBase.getInstance().launcher.launch(context, buildLaunchInfo(landingUrl),
                    object : Launcher.LauncherEventListener {
                        override fun onLandingFailed(launcher: Launcher, launchInfo: LaunchInfo, status: Launcher.Status) {
                            // tryOnError drops a failure that arrives after the subscriber has
                            // disposed, instead of routing it to the global error handler; the
                            // status name becomes the message.
                            it.tryOnError(IllegalStateException(status.name))
                        }

                        override fun onLandingSucceeded(launcher: Launcher, launchInfo: LaunchInfo) {
                            it.onComplete()
                        }

                        override fun onOtherAppLaunched(launcher: Launcher, launchInfo: LaunchInfo) {
                            it.onComplete()
                        }
                    })
        }
    }

    private fun buildLaunchInfo(landingUrl: String): LaunchInfo {
        val nativeCampaign = nativeCampaignProvider.provideNativeCampaign()
        // A campaign that is neither a NativeAd nor a NativeArticle launches with only the URI and
        // the unit id.
        return LaunchInfo.Builder(Uri.parse(landingUrl)).unitId(nativeCampaign.unitId).apply {
            if (nativeCampaign is NativeAd) {
                ad(nativeCampaign.ad)
            } else if (nativeCampaign is NativeArticle) {
                article(nativeCampaign.article)
            }
        }.build()
    }
}
