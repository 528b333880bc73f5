package com.zenvitec.buzzad.benefit.presentation.interstitial.sheet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdEventManager
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdScreen

/**
 * The interstitial as a sheet sliding up from the bottom; hiding the sheet closes it.
 */
class InterstitialAdBottomSheet : AppCompatActivity() {
    private var dialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unitId = intent.getStringExtra(EXTRA_UNIT_ID) ?: run {
            finish()
            return
        }
        dialog = BottomSheetDialog(this).apply {
            setContentView(InterstitialAdScreen(this@InterstitialAdBottomSheet, unitId, horizontal = false).createView(null))
            setOnDismissListener { finish() }
            show()
        }
        InterstitialAdEventManager.onAdShown(this)
    }

    override fun onDestroy() {
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        super.onDestroy()
        InterstitialAdEventManager.onAdClosed(this)
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet.EXTRA_UNIT_ID"
    }
}
