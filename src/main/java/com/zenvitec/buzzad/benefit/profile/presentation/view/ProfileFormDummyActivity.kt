package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager

/**
 * A transparent host of the profile form; it closes with the form.
 */
class ProfileFormDummyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unitId = intent.getStringExtra(ProfileFormViewManager.EXTRA_UNIT_ID) ?: run {
            finish()
            return
        }
        if (savedInstanceState == null) {
            ProfileFormFragment().apply { setUnitId(unitId) }.show(supportFragmentManager, TAG)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            ProfileFormViewManager.onProfileFormClosed(intent.getIntExtra(ProfileFormViewManager.EXTRA_CLOSED_KEY, -1))
        }
    }

    private companion object {
        const val TAG = "ProfileFormFragment"
    }
}
