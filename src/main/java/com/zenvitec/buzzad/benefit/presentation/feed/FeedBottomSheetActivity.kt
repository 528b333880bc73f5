/*
 * Hosts a feed bottom sheet inside an otherwise empty activity that has no transition animations.
 * onCreate first resolves a FeedConfig, trying the launch URI's unit_id query parameter and then a
 * serializable extra, and finishes early if neither yields one. It then injects dependencies from
 * the component built for that config, wires LiveData observers and shows the sheet fragment.
 * After that the shared FeedViewModel drives the activity: its processing flag toggles a progress
 * bar and blocks back presses, and its fragment-destroyed signal closes the activity.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import javax.inject.Inject

class FeedBottomSheetActivity : AppCompatActivity() {
    /**
     * Set once in onCreate and needed before injection, because the feed component is built from
     * it.
     */
    lateinit var feedConfig: FeedConfig

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    private lateinit var progressBar: ProgressBar

    /**
     * Lazy because the factory is injected only partway through onCreate; touching this earlier
     * fails on the uninitialized lateinit factory.
     */
    private val feedViewModel: FeedViewModel by lazy {
        ViewModelProvider(this, feedViewModelFactory)[FeedViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        disablePendingTransition()

        setContentView(R.layout.bz_activity_empty)

        progressBar = findViewById(R.id.progressBar)

        // A unit_id query parameter on the launch URI takes precedence and is resolved through the
        // SDK-wide config; a URI without it, or a lookup that yields null, falls back to the extra
        // below.
        var gotFeedConfig: FeedConfig? = intent.data
            ?.getQueryParameter("unit_id")
            ?.let {
                BuzzAdBenefitBase.getInstance().config.getUnitConfig(it, FeedConfig::class.java)
            }

        if (gotFeedConfig == null) {
            // The cast or the deserialization can throw when the extra holds something else; that
            // case is logged and reported, and the activity closes without showing anything.
            try {
                gotFeedConfig = intent.getSerializableExtra(EXTRA_FEED_CONFIG) as FeedConfig?
            } catch (e: Throwable) {
                val message = e.message ?: ""
                BuzzLog.e(TAG, "Fail to get FeedConfig :$message")
                trackFeedConfigFailure(message)
                finish()
                return
            }
            if (gotFeedConfig == null) {
                BuzzLog.e(TAG, "FeedConfig should be set for FeedBottomSheetActivity.")
                finish()
                return
            }
        }
        feedConfig = gotFeedConfig

        // The component provider is looked up globally under this key; without it injection is
        // impossible, so this throws instead of finishing quietly.
        val provider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        provider
            .getFeedComponent(
                feedConfig
            )
            .inject(this)

        observeViewModel()

        tintProgressBar()

        // On recreation the fragment manager restores the existing dialog fragment, so showing it
        // again would stack a second sheet.
        if (savedInstanceState == null) {
            showBottomSheet(feedConfig)
        }
    }

    override fun onBackPressed() {
        // Back is honoured only when the flag is exactly false; while processing, or before the
        // ViewModel has emitted any value (null), the press is swallowed.
        if (feedViewModel.isProcessing.value == false) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()

        disablePendingTransition()
    }

    /**
     * The argument keys are spelled out under the dialog fragment's name; the entry point is
     * stored as null when the caller sent no EXTRA_BUNDLE or it lacks an entry point.
     */
    private fun showBottomSheet(feedConfig: FeedConfig) {
        val bottomSheetFeedFragment: BottomSheetDialogFragment = FeedBottomSheetDialogFragment()
        val arguments = Bundle()
        arguments.putSerializable(
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.FEED_CONFIG",
            feedConfig
        )
        arguments.putParcelable(
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.ENTRY_POINT",
            intent
                .getBundleExtra(EXTRA_BUNDLE)
                ?.getParcelable<EntryPoint>(EXTRA_ENTRY_POINT)
        )
        bottomSheetFeedFragment.arguments = arguments
        bottomSheetFeedFragment.show(
            supportFragmentManager,
            "com.zenvitec.buzzad.benefit.presentation.feed.BottomSheetFeedFragment"
        )
    }

    /**
     * Zero resource ids suppress the window animation; this is repeated in onPause so that leaving
     * the activity is not animated either.
     */
    private fun disablePendingTransition() {
        overridePendingTransition(0, 0)
    }

    private fun observeViewModel() {
        feedViewModel.isFeedFragmentDestroyed.observe(this) {
            onFeedFragmentDestroyed(it)
        }
        feedViewModel.isProcessing.observe(this) {
            onProcessingChanged(it)
        }
    }

    /**
     * Finishes on every emission, whatever the value.
     */
    private fun onFeedFragmentDestroyed(isFeedFragmentDestroyed: Boolean) {
        finish()
    }

    private fun onProcessingChanged(isProcessing: Boolean) {
        if (isProcessing) {
            showProgressBar()
        } else {
            hideProgressBar()
        }
    }

    private fun tintProgressBar() {
        progressBar.indeterminateDrawable.setTint(
            ContextCompat.getColor(
                this,
                R.color.bzv_gray_darker,
            ),
        )
    }

    private fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    private fun trackFeedConfigFailure(message: String) {
        val eventValue =
            HashMap<String, Any>().apply {
                put("message", message)
                put("installed", this@FeedBottomSheetActivity.getApkLastModified())
            }

        BenefitBI.trackEvent(
            "",
            "debug",
            "fail_to_get_feedconfig",
        )
    }

    /**
     * Uses the modification time of the installed APK file as an install or update timestamp; any
     * null along the chain, or an exception, yields 0.
     */
    private fun getApkLastModified(): Long =
        try {
            packageManager?.getApplicationInfo(packageName, 0)?.sourceDir?.let { File(it).lastModified() } ?: 0L
        } catch (_: Exception) {
            0L
        }

    companion object {
        private val TAG: String = FeedBottomSheetActivity::class.java.getName()

        const val EXTRA_FEED_CONFIG =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_FEED_CONFIG"

        const val EXTRA_BUNDLE =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_BUNDLE"
        const val EXTRA_ENTRY_POINT =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_ENTRY_POINT"
    }
}
