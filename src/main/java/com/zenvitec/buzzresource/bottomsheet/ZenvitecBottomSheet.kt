package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * A screen that shows the fragment of a ZenvitecBottomSheetFragmentProvider in a bottom sheet,
 * and closes when the sheet is hidden.
 */
class ZenvitecBottomSheet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sheet = FrameLayout(this).apply { id = View.generateViewId() }
        val behavior = BottomSheetBehavior<FrameLayout>().apply {
            isHideable = true
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) finish()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            })
        }
        setContentView(CoordinatorLayout(this).apply {
            addView(sheet, CoordinatorLayout.LayoutParams(-1, -1).apply { this.behavior = behavior })
        })
        if (savedInstanceState == null) {
            val provider = Class.forName(intent.getStringExtra(EXTRA_PROVIDER)!!)
                .getDeclaredConstructor().newInstance() as ZenvitecBottomSheetFragmentProvider
            supportFragmentManager.beginTransaction()
                .replace(sheet.id, provider.getFragment(this, intent.getBundleExtra(EXTRA_BUNDLE)))
                .commit()
        }
    }

    companion object {
        private const val EXTRA_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet.EXTRA_PROVIDER"
        private const val EXTRA_BUNDLE = "com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet.EXTRA_BUNDLE"

        @JvmStatic
        fun startActivity(context: Context, provider: Class<out ZenvitecBottomSheetFragmentProvider>, bundle: Bundle?) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java)
                .putExtra(EXTRA_PROVIDER, provider.name)
                .putExtra(EXTRA_BUNDLE, bundle)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
