package com.zenvitec.buzzad.benefit.presentation.interstitial.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdEventManager
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdScreen

/**
 * The interstitial as a dialog over the host's screen.
 */
class InterstitialAdDialog : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unitId = intent.getStringExtra(EXTRA_UNIT_ID) ?: run {
            finish()
            return
        }
        setFinishOnTouchOutside(false)
        setContentView(InterstitialAdScreen(this, unitId, horizontal = true).createView(null))
        InterstitialAdEventManager.onAdShown(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        InterstitialAdEventManager.onAdClosed(this)
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog.EXTRA_UNIT_ID"
    }
}
