package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface

/**
 * Opens an ad's landing page.
 */
interface Launcher {
    fun launch(context: Context, launchInfo: LaunchInfo)

    fun launch(context: Context, launchInfo: LaunchInfo, launcherEventListener: LauncherEventListener?)

    /**
     * The page may call the given JavaScript interfaces when it opens in the library's browser.
     */
    fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        launcherEventListener: LauncherEventListener?,
        javascriptInterfaces: MutableList<Class<out BuzzAdJavascriptInterface>>?
    )

    enum class Status {
        INVALID_URI,
        NO_ACTIVITY_FOUND
    }

    interface LauncherEventListener {
        fun onLandingSucceeded(launcher: Launcher, launchInfo: LaunchInfo)
        fun onLandingFailed(launcher: Launcher, launchInfo: LaunchInfo, status: Status)
        fun onOtherAppLaunched(launcher: Launcher, launchInfo: LaunchInfo)
    }
}
