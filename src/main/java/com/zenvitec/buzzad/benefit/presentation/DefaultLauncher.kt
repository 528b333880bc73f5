package com.zenvitec.buzzad.benefit.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import java.io.Serializable

/**
 * The library's own Launcher, used unless the host sets another: web pages open in the browser,
 * other schemes in the app that handles them.
 */
class DefaultLauncher : Launcher, Serializable {
    override fun launch(context: Context, launchInfo: LaunchInfo) {
        launch(context, launchInfo, null)
    }

    /**
     * The page opens in the device's browser, which takes no JavaScript interfaces.
     */
    override fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        launcherEventListener: Launcher.LauncherEventListener?,
        javascriptInterfaces: MutableList<Class<out BuzzAdJavascriptInterface>>?
    ) {
        launch(context, launchInfo, launcherEventListener)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, launcherEventListener: Launcher.LauncherEventListener?) {
        val scheme = launchInfo.uri.scheme
        if (scheme.isNullOrEmpty()) {
            launcherEventListener?.onLandingFailed(this, launchInfo, Launcher.Status.INVALID_URI)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, launchInfo.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            launcherEventListener?.onLandingFailed(this, launchInfo, Launcher.Status.NO_ACTIVITY_FOUND)
            return
        }
        if (scheme == "http" || scheme == "https") {
            launcherEventListener?.onLandingSucceeded(this, launchInfo)
        } else {
            launcherEventListener?.onOtherAppLaunched(this, launchInfo)
        }
    }
}
