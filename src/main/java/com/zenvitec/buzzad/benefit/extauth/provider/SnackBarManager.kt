/*
 * Shows a deferred point-reward snackbar for a provider named by a subclass.
 * requestPointHistoryMessage stores a weak view reference and a message picked by ad type, but
 * only when logged in. On each resume a stored message is posted to show after one second. After
 * showing, the runnable clears the state, so a request is shown once. The snackbar action opens
 * the subclass's point-history URL only if that provider is still current and an account id
 * exists. setLifecycleObserver must be called, or the resume and destroy callbacks never fire.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.extauth.R
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzresource.materialStyle
import com.zenvitec.lib.BuzzLog
import com.google.android.material.snackbar.Snackbar

import java.lang.ref.WeakReference

abstract class SnackBarManager(
    private val context: Context,
    private val loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
    private val loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase
) : LifecycleObserver, ExtauthProviderManager {
    /**
     * Held weakly so a pending message does not keep the view alive; if the view is collected, the
     * runnable shows nothing and keeps the message.
     */
    private var snackBarView: WeakReference<View>? = null
    private var message: String? = null

    private val tag = "SnackBarManager"
    /**
     * Bound to the looper of the constructing thread; when that thread has no looper this is null
     * and onResume never schedules a show.
     */
    private val handler = Looper.myLooper()?.let { Handler(it) }

    private val showRunnable: Runnable = Runnable {
        snackBarView?.get()?.let { view ->
            message?.let { message ->
                showSnackBar(view, message)
                // Clearing after showing stops the next resume from showing the same message
                // again.
                reset()
            }
        }
    }

    abstract fun getPointHistoryUrl(): String

    abstract fun getProviderName(): String

    private fun isCurrentProvider(): Boolean {
        // A null current provider makes the right side null, so the result is false.
        return getProviderName() == loadExternalAuthCurrentProviderUseCase.execute()?.id
    }

    private fun openHistoryIfProviderMatches() {
        if (isCurrentProvider()) {
            openPointHistory()
        }
    }

    override fun openPointHistory() {
        val uri = Uri.parse(getPointHistoryUrl())
        val intent = Intent(Intent.ACTION_VIEW)
        // Needed so startActivity works from a Context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = uri
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            BuzzLog.e(tag, "openPointHistoryPage", e)
            Toast.makeText(
                context,
                context.getString(com.zenvitec.buzzad.benefit.extauth.R.string.bz_launcher_error_browser),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun reset() {
        // Clearing the message is what onResume checks, so nothing is rescheduled.
        snackBarView?.clear()
        message = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Drops a pending show so the runnable cannot fire after the owner is destroyed.
        handler?.removeCallbacks(showRunnable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        message?.let {
            if (it.isNotEmpty()) {
                handler?.let { handler ->
                    handler.removeCallbacks(showRunnable)
                    handler.postDelayed(showRunnable, 1000L)
                }
            }
        }
    }

    /**
     * Both must hold: this subclass's provider is current, and the account id is non-null and
     * non-empty.
     */
    override fun isLoggedIn(): Boolean = isCurrentProvider() && loadExternalAuthAccountIdUseCase.execute()?.isNotEmpty() == true

    override fun requestPointHistoryMessage(view: View, ad: Ad) {
        // When not logged in, any earlier pending view and message are left unchanged.
        if (!isLoggedIn()) {
            return
        }
        snackBarView = WeakReference(view)
        message = buildMessage(ad)
    }

    fun setLifecycleObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    private fun buildMessage(ad: Ad): String {
        // Action-type ads pick the CPS or CPA text by isCps; all other ads use the CPM text.
        return if (ad.isActionType) {
            if (ad.isCps) {
                context.getString(R.string.bz_extauth_snackbar_point_reward_cps)
            } else {
                context.getString(R.string.bz_extauth_snackbar_point_reward_cpa)
            }
        } else {
            context.getString(R.string.bz_extauth_snackbar_point_reward_cpm)
        }
    }

    private fun showSnackBar(view: View?, message: String) {
        view ?: return
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
            materialStyle(context)
            setAction(R.string.bz_extauth_snackbar_point_reward_button) {
                // Login is checked again when tapped, since it may change while the snackbar is on
                // screen.
                if (isLoggedIn()) {
                    openHistoryIfProviderMatches()
                }
            }
            setActionTextColor(BuzzAdTheme.globalTheme.colorPrimary(context))
            // The high elevation makes the snackbar draw above the ad's other views.
            this.view.elevation = 1000f
            show()
        }
    }
}
