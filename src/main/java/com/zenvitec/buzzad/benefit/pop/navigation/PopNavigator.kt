/*
 * Routes Pop navigation requests either to external activities or to fragments added over the
 * activity's feedContainer. Each launch method that adds a fragment requires an AppCompatActivity
 * context and passes the PopEventSession or config through the fragment's arguments. Each one then
 * goes through replaceFragment, which adds rather than replaces the fragment, with slide
 * animations, on the back stack. launchUri sends http-like URIs to a browser and dispatches buzzad
 * URIs whose host is the app's package name by their path. launchCustomFragment wraps content in
 * CustomInAppLandingFragment and skips the launch when content of the same class is already
 * showing.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.lib.BuzzLog

class PopNavigator {
    private val logTag = "PopNavigator"

    private fun popBackStack(context: AppCompatActivity) {
        context.supportFragmentManager.popBackStack()
    }

    private fun isFragmentShown(
        activity: AppCompatActivity,
        fragment: Fragment
    ): Boolean {
        val fragmentManager = activity.supportFragmentManager
        // Takes the added fragment at index backStackEntryCount, so with one back stack entry it
        // reads fragments[1]. It then looks in that fragment's child manager for the content slot
        // used by CustomInAppLandingFragment.
        val popFragment = fragmentManager.fragments[fragmentManager.backStackEntryCount]
            .childFragmentManager
            .findFragmentById(R.id.customContentContainer)

        // True when the shown content is the requested fragment's class or a subclass of it.
        return popFragment != null && fragment::class.java.isAssignableFrom(popFragment::class.java)
    }

    /**
     * Matches a URI with scheme buzzad and host equal to this app's package name; the same path
     * under another host does not match.
     */
    fun isDeepLink(context: Context, uri: Uri): Boolean = uri.scheme == "buzzad" && uri.host == context.packageName

    @Throws(IllegalAccessException::class)
    fun launchCustomFragment(context: Context, customInAppLandingInfo: CustomInAppLandingInfo) {
        // IllegalAccessException is declared through @Throws so Java callers see it; the other
        // launch methods throw it without declaring it.
        if (context !is AppCompatActivity) throw IllegalAccessException("For launching fragment, context must be activity")

        if (isFragmentShown(context, customInAppLandingInfo.fragment)) return

        val fragment = CustomInAppLandingFragment.newInstance(customInAppLandingInfo)

        // Pops the top back stack entry first, so the new landing takes the place of the previous
        // top fragment instead of stacking on it.
        popBackStack(context)
        replaceFragment(context, fragment)
    }

    fun launchInquiry(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(context, unitId)
    }

    fun launchPedometer(context: Context, popEventSession: PopEventSession?) {
        if (context !is AppCompatActivity) throw IllegalAccessException("For Pedometer, context must be activity")

        val fragment = PedometerFragment.newInstance()
        fragment.arguments = Bundle().apply {
            putParcelable("com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment.EXTRA_POP_EVENT_SESSION", popEventSession)
        }

        replaceFragment(context, fragment)
    }

    fun launchPedometerHistory(context: Context, popEventSession: PopEventSession?) {
        if (context !is AppCompatActivity) throw IllegalAccessException("For PedometerHistory, context must be activity")

        val fragment = PedometerHistoryFragment.newInstance()
        fragment.arguments = Bundle().apply {
            putParcelable("com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment.EXTRA_POP_EVENT_SESSION", popEventSession)
        }

        replaceFragment(context, fragment)
    }

    fun launchPotto(context: Context, unitId: String, popEventSession: PopEventSession?) {
        if (context !is AppCompatActivity) throw IllegalAccessException("For potto, context must be activity")

        // The cast throws if the unit has no PopConfig, before any fragment is added.
        val popConfig = BuzzAdBenefitBase.getInstance().config
            .getUnitConfig(unitId, PopConfig::class.java) as PopConfig

        val fragment = PottoFragment.newInstance()
        fragment.arguments = Bundle().apply {
            putParcelable("com.zenvitec.buzzad.benefit.pop.potto.PottoFragment.EXTRA_POP_EVENT_SESSION", popEventSession)
        }

        replaceFragment(context, fragment)

        // The FEED_SHOW/POTTO event is tracked after the transaction is committed, with a tracker
        // built for this unit.
        val eventTracker = PopEventTracker(unitId, AttributeMapBuilderImpl())
        val sessionAttrMap = eventTracker.buildSessionAttributeMap(popEventSession)
        eventTracker.trackEvent(
            PopEventTracker.EventType.FEED_SHOW,
            PopEventTracker.EventName.POTTO,
            sessionAttrMap
        )
    }

    fun launchSettings(context: Context, unitId: String, feedConfig: FeedConfig?) {
        if (context !is AppCompatActivity) throw IllegalAccessException("For Settings, context must be activity")

        val fragment = SettingsFragment.newInstance()
        fragment.arguments = Bundle().apply {
            // A feed config takes precedence; the unit id is passed only when no config is given.
            if (feedConfig != null) putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG", feedConfig)
            else putString("com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_UNIT_ID", unitId)
        }

        replaceFragment(context, fragment)
    }

    fun launchUri(context: Context, uri: Uri, unitId: String, popEventSession: PopEventSession?) {
        if (uri.scheme?.startsWith("http") == true) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is required because the context need not be an Activity here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                BuzzLog.e(logTag, "UNSUPPORTED_URL_SCHEME: $uri")
                // A device with no browser gets a toast instead of a crash.
                Toast.makeText(context, context.getString(R.string.bz_launcher_error_browser), Toast.LENGTH_SHORT).show()
            }
        } else if (uri.scheme == "buzzad" && uri.host == context.packageName) {
            // Unknown paths do nothing; the matched launches throw IllegalAccessException when the
            // context is not an activity.
            when(uri.path) {
                "/pop/feed/pedometer" -> launchPedometer(context, popEventSession)
                "/pop/feed/potto" -> launchPotto(context, unitId, popEventSession)
                "/pop/feed/pedometer-history" -> launchPedometerHistory(context, popEventSession)
            }
        }
    }

    private fun replaceFragment(context: AppCompatActivity, fragment: Fragment) {
        val transaction = context.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.zenvitec_slide_in_from_right_to_left,
            R.anim.zenvitec_slide_out_from_left_to_right,
            R.anim.zenvitec_slide_in_from_right_to_left,
            R.anim.zenvitec_slide_out_from_left_to_right
        )
        // Adding rather than replacing keeps the previous fragment underneath, so popping the back
        // stack shows it again.
        transaction.add(R.id.feedContainer, fragment)
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
}
