/*
 * Chooses how an ad click is opened. Action-type ads open in a separate bottom-sheet activity, but
 * only when the wrapped launcher is a DefaultLauncher; a provider class builds that activity's
 * fragment from a bundle holding the URL and unit id. Every other case is passed unchanged to the
 * wrapped launcher. The shorter launch overloads fill the missing arguments with null and all
 * funnel into the four-argument version.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider
import java.io.Serializable

internal class FeedBottomSheetAdLauncher(
    private val defaultLauncher: Launcher,
    private val bottomSheetUnitId: String?,
) : Serializable, Launcher {

    override fun launch(context: Context, launchInfo: LaunchInfo) {
        launch(context, launchInfo, null)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, launcherEventListener: Launcher.LauncherEventListener?) {
        launch(context, launchInfo, launcherEventListener, null)
    }

    override fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        launcherEventListener: Launcher.LauncherEventListener?,
        javascriptInterfaces: MutableList<Class<out BuzzAdJavascriptInterface>>?,
    ) {
        // Both conditions must hold: the ad is of an action revenue type, and the wrapped launcher
        // is the concrete DefaultLauncher class; a null ad counts as false. On this path the
        // listener and JavaScript interfaces are not passed on.
        if (launchInfo.ad?.let { AdRevenueType.isActionType(it.revenueType) } == true &&
            defaultLauncher is DefaultLauncher
        ) {
            val bundle =
                Bundle().apply {
                    // The URI travels as a string because the provider rebuilds everything from
                    // the bundle alone.
                    putString(FeedBottomSheetFragmentProvider.KEY_URL, launchInfo.uri.toString())
                    putString(FeedBottomSheetFragmentProvider.KEY_UNIT_ID, bottomSheetUnitId)
                }
            ZenvitecBottomSheet.startActivity(
                context,
                FeedBottomSheetFragmentProvider::class.java,
                bundle,
            )
        } else {
            defaultLauncher.launch(
                context,
                launchInfo,
                launcherEventListener,
                javascriptInterfaces,
            )
        }
    }

    /**
     * Handed to ZenvitecBottomSheet as a class rather than an instance, so it must stay
     * constructible without arguments and get all data from the bundle.
     */
    class FeedBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {

        override fun getFragment(
            context: Context,
            bundle: Bundle?,
        ): Fragment {
            // setUrl runs here before the fragment is attached, so the browser loads only once
            // onViewCreated fires; a null bundle yields a fragment that never loads anything.
            return FeedBottomSheetAdFragment().apply {
                bundle?.let {
                    setUnitId(it.getString(KEY_UNIT_ID))
                    setUrl(it.getString(KEY_URL))
                }
            }
        }

        companion object {
            /**
             * These keys are shared by the launcher, which writes the bundle, and by getFragment,
             * which reads it.
             */
            const val KEY_URL = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_URL"
            const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_UNIT_ID"
        }
    }
}
