/*
 * Reports whether each supported ad network's mediation adapter and SDK ad view classes exist in
 * the running build. Each method touches the adapter module's BuildConfig class and the network's
 * view class, then loads both by name with Class.forName. If either is absent, the lookup throws
 * an Error or ClassNotFoundException; the method catches it as Throwable, logs at debug level and
 * returns false. The methods share no state, so they can be called in any order and repeat the
 * lookup on every call.
 */
package com.zenvitec.adnadloader

import com.zenvitec.lib.BuzzLog
import com.five_corp.ad.FiveAdCustomLayout
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd
import com.kakao.adfit.ads.ba.BannerAdView
import com.kakao.adfit.ads.na.AdFitNativeAdView

class SdkIntegrationChecker {
    companion object {
        const val ADFIT_NATIVE = "ADFIT_NATIVE"
        const val ADFIT_BANNER = "ADFIT"
        const val FIVE_BANNER = "FIVE"
        const val IGAWORKS_NATIVE_BANNER = "IGAW_NATIVE"
        const val IGAWORKS_BANNER = "IGAW_BANNER"

        /**
         * Holds all five keys declared above, so the membership test in every method below passes
         * and the result depends only on the class lookups.
         */
        val POSSIBLE_SDK_FOR_BUILD_VERSION: Set<String> = setOf(
            ADFIT_NATIVE,
            ADFIT_BANNER,
            FIVE_BANNER,
            IGAWORKS_NATIVE_BANNER,
            IGAWORKS_BANNER
        )
    }

    /**
     * True only when both the AdFit adapter's BuildConfig and BannerAdView resolve. It uses the
     * same ADFIT_NATIVE membership test as hasAdFitIntegrated and differs from it only in the view
     * class it loads.
     */
    fun hasAdFitBannerIntegrated(): Boolean {
        return try {
            // Taking the class literal already resolves the class, so a missing adapter module can
            // fail here before Class.forName runs.
            val adFitBuildConfigClass = com.zenvitec.mediation.adfit.BuildConfig::class.java
            val adaptorClass = ADFIT_NATIVE in POSSIBLE_SDK_FOR_BUILD_VERSION
            if (adaptorClass) {
                Class.forName(adFitBuildConfigClass.name)
                Class.forName(BannerAdView::class.java.name)
                true
            } else {
                false
            }
        } catch (ignore: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "ADFIT is not integrated.")
            false
        }
    }

    /**
     * Same lookup as the banner check, but the second class loaded is AdFitNativeAdView.
     */
    fun hasAdFitIntegrated(): Boolean {
        return try {
            val adFitBuildConfigClass = com.zenvitec.mediation.adfit.BuildConfig::class.java
            val adaptorClass = ADFIT_NATIVE in POSSIBLE_SDK_FOR_BUILD_VERSION
            if (adaptorClass) {
                Class.forName(adFitBuildConfigClass.name)
                Class.forName(AdFitNativeAdView::class.java.name)
                true
            } else {
                false
            }
        } catch (ignore: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "ADFIT_NATIVE is not integrated.")
            false
        }
    }

    /**
     * Checks the Five adapter's BuildConfig together with FiveAdCustomLayout, the view class that
     * FiveBannerProvider builds.
     */
    fun hasFiveBannerIntegrated(): Boolean {
        return try {
            val fiveBuildConfigClass = com.zenvitec.mediation.five.BuildConfig::class.java
            val adViewClass = FiveAdCustomLayout::class.java
            val adaptorClass = FIVE_BANNER in POSSIBLE_SDK_FOR_BUILD_VERSION
            if (adaptorClass) {
                Class.forName(fiveBuildConfigClass.name)
                Class.forName(adViewClass.name)
                true
            } else {
                false
            }
        } catch (ignore: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "FIVE is not integrated.")
            false
        }
    }

    /**
     * The banner and native Igaworks checks share one BuildConfig and differ only in the SDK ad
     * class they load.
     */
    fun hasIgaworksBannerIntegrated(): Boolean {
        return try {
            val igaworksBuildConfigClass = com.zenvitec.mediation.igaworks.BuildConfig::class.java
            val adViewClass = AdPopcornSSPBannerAd::class.java
            val adaptorClass = IGAWORKS_BANNER in POSSIBLE_SDK_FOR_BUILD_VERSION
            if (adaptorClass) {
                Class.forName(igaworksBuildConfigClass.name)
                Class.forName(adViewClass.name)
                true
            } else {
                false
            }
        } catch (ignore: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "IGAW_BANNER is not integrated.")
            false
        }
    }

    fun hasIgaworksNativeIntegrated(): Boolean {
        return try {
            val igaworksBuildConfigClass = com.zenvitec.mediation.igaworks.BuildConfig::class.java
            val adViewClass = AdPopcornSSPNativeAd::class.java
            val adaptorClass = IGAWORKS_NATIVE_BANNER in POSSIBLE_SDK_FOR_BUILD_VERSION
            if (adaptorClass) {
                Class.forName(igaworksBuildConfigClass.name)
                Class.forName(adViewClass.name)
                true
            } else {
                false
            }
        } catch (ignore: Throwable) {
            BuzzLog.d("SdkIntegrationChecker", "IGAW_NATIVE is not integrated.")
            false
        }
    }
}
