package com.zenvitec.buzzad.benefit.pop.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.pop.eventbus.PopPermissionCompleteEvent
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.lib.rxbus.RxBus
import io.mattcarroll.hover.overlay.OverlayPermission

/**
 * Asks for the "draw over other apps" permission on the pop's behalf (the settings screen opens
 * at once) and publishes PopPermissionCompleteEvent with the answer.
 */
class BuzzPermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(intent.getIntExtra(EXTRA_POP_NAME, R.string.bz_pop_default_name))
        if (savedInstanceState == null) {
            startActivityForResult(OverlayPermission.createIntentToRequestOverlayPermission(this), REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            RxBus.publish(PopPermissionCompleteEvent(OverlayPermission.hasRuntimePermissionToDrawOverlay(this)))
            finish()
        }
    }

    companion object {
        private const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity.EXTRA_UNIT_ID"
        private const val EXTRA_POP_NAME = "com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity.EXTRA_POP_NAME"
        private const val REQUEST_CODE = 3030

        @JvmStatic
        fun getIntent(context: Context, unitId: String, @StringRes popName: Int): Intent =
            Intent(context, BuzzPermissionActivity::class.java)
                .putExtra(EXTRA_UNIT_ID, unitId)
                .putExtra(EXTRA_POP_NAME, popName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
