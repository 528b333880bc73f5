/*
 * Decides whether the overlay (draw over other apps) permission still has to be requested, and
 * asks for it in one of two ways: by sending the user straight to the system settings screen, or
 * by first showing a themed explanation dialog. Both public request paths go through
 * needsPermission, so nothing happens when the permission is already granted, the activity is
 * finishing or the SDK is below M. The dialog's buttons and its cancellation report clicks to the
 * injected event tracker, then call the listeners held in the PopOverlayPermissionConfig.
 */
package com.zenvitec.buzzad.benefit.pop.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import com.zenvitec.buzzad.benefit.core.utils.AppUtils
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopOverlayPermissionConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.lib.buzzsettingsmonitor.OverlaySettingsMonitor
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager

import io.mattcarroll.hover.overlay.OverlayPermission

import javax.inject.Inject

/**
 * Use case for checking and requesting overlay permission
 */
internal class OverlayPermissionUseCase @Inject constructor(
    private val eventTracker: PopEventTracker
) {
    companion object {
        @JvmStatic
        fun hasPermission(context: Context): Boolean {
            return OverlayPermission.hasRuntimePermissionToDrawOverlay(context)
        }
    }

    /**
     * Check whether permission is required
     * @param activity [Activity] from which support permission request
     * @return whether needs permission
     */
    private fun needsPermission(activity: Activity): Boolean {
        // All three conditions must hold, so below API 23 (M) the result is always false and
        // neither request path does anything there. Example: with the permission missing, the
        // activity alive and SDK 26, the result is true.
        return !hasPermission(activity) && !activity.isFinishing && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    }

    /**
     * Request runtime permission without show permission dialog
     * @param activity [Activity] from which support permission request
     * @param requestCode Request code for [Activity.startActivityForResult]
     */
    fun requestPermissionIfNeeded(activity: Activity, requestCode: Int) {
        if (needsPermission(activity)) {
            // The outcome arrives in the activity's onActivityResult with requestCode, and this
            // path neither shows a dialog nor tracks an event.
            val overlayIntent = OverlayPermission.createIntentToRequestOverlayPermission(activity)
            activity.startActivityForResult(overlayIntent, requestCode)
        }
    }

    /**
     * Show dialog explaining about permission, then request runtime permission
     * @param activity [Activity] from which support permission request
     * @param popOverlayPermissionConfig [PopOverlayPermissionConfig] that used for customizing dialog
     */
    fun requestPermissionWithDialog(
        activity: Activity,
        popOverlayPermissionConfig: PopOverlayPermissionConfig
    ) {
        if (needsPermission(activity)) {
            showPermissionDialog(activity, popOverlayPermissionConfig)
        }
    }

    private fun showPermissionDialog(
        activity: Activity,
        permissionSettings: PopOverlayPermissionConfig
    ) {
        // A second guard on top of needsPermission, kept next to dialog.show() so that no dialog
        // is attached to an activity that is finishing.
        if (activity.isFinishing) return

        val dialogView = createDialogView(activity, permissionSettings)
        val dialog = AlertDialog.Builder(
            activity,
            R.style.Theme_Zenvitec_PopPermissionDialog
        )
            .setView(dialogView)
            .setCancelable(true)
            .setOnCancelListener {
                // Cancelling by back press or by touching outside lands here. The button handlers
                // close through dismiss(), which does not fire this listener, so each close tracks
                // a cancel event at most once.
                onDialogCancel(permissionSettings, it)
            }
            .create()

        // The button listeners are attached after create() because each handler needs the created
        // dialog in order to dismiss it. The safe calls leave a button inert if the layout lacks
        // it.
        val positiveButton = dialogView.findViewById<TextView>(R.id.positiveButton)
        val negativeButton = dialogView.findViewById<TextView>(R.id.negativeButton)
        positiveButton?.setOnClickListener {
            onPositiveClick(activity, permissionSettings, dialog, it)
        }
        negativeButton?.setOnClickListener {
            onNegativeClick(dialog, permissionSettings, it)
        }
        dialog.show()
        // Tracked only after show() returns, so the event counts dialogs that were actually
        // displayed.
        trackDialogShown()
    }

    private fun trackDialogShown() {
        eventTracker.trackEvent(PopEventTracker.EventType.DIALOG_SHOW, PopEventTracker.EventName.OVERLAY_PERMISSION)
    }

    private fun onPositiveClick(
        activity: Activity,
        permissionSettings: PopOverlayPermissionConfig,
        dialog: AlertDialog,
        it: View
    ) {
        trackOkClicked()
        // The dialog only appears after needsPermission passed, which already requires M, so this
        // branch is the normal path. It opens the settings screen through a monitor that is given
        // the activity, its class and the config's request code, and the dialog is dismissed only
        // on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val settingsMonitorManager = SettingsMonitorManager()
            val monitor = OverlaySettingsMonitor(
                activity,
                activity.javaClass,
                permissionSettings.requestCode
            )
            settingsMonitorManager.openSettingsActivity(
                monitor,
                activity,
                permissionSettings.settingsIntent
            )
            dialog.dismiss()
        }
        // Called right after the settings screen is opened, without waiting for the user's choice
        // there, so the continue callback does not mean the permission was granted.
        permissionSettings.onContinueListener?.onContinue()
    }

    private fun onNegativeClick(
        dialog: AlertDialog,
        permissionSettings: PopOverlayPermissionConfig,
        it: View
    ) {
        trackCancelClicked()
        // The dialog is closed before the listener runs, so the callback sees no dialog still on
        // screen.
        dialog.dismiss()
        permissionSettings.onCancelListener?.onCancel()
    }

    private fun onDialogCancel(
        permissionSettings: PopOverlayPermissionConfig,
        it: DialogInterface
    ) {
        trackCancelClicked()
        permissionSettings.onCancelListener?.onCancel()
    }

    private fun createDialogView(
        activity: Activity,
        permissionSettings: PopOverlayPermissionConfig
    ): View {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        val dialogView = activity.layoutInflater.inflate(R.layout.bz_view_pop_overlay_permission_dialog, null)

        // These views are used below without null checks, so each id must exist in the layout or
        // the assignments throw.
        val textTitle = dialogView.findViewById<TextView>(R.id.textTitle)
        val textMessageAllowPermission = dialogView.findViewById<TextView>(R.id.textMessageAllowPermission)
        val allowPermissionSwitch = dialogView.findViewById<AppCompatImageView>(R.id.allowPermissionSwitch)
        val textMessage = dialogView.findViewById<TextView>(R.id.textMessage)
        val negativeButton = dialogView.findViewById<TextView>(R.id.negativeButton)
        val positiveButton = dialogView.findViewById<TextView>(R.id.positiveButton)

        val theme = BuzzAdPop.getInstance().theme
        // The global Pop theme's primary colour tints the switch image and both button labels, so
        // the dialog follows that theme rather than the activity's.
        val colorPrimary = theme.colorPrimary(activity)

        textMessageAllowPermission.text = permissionSettings.messageAllowPermission
        ImageViewCompat.setImageTintList(allowPermissionSwitch, ColorStateList.valueOf(colorPrimary))
        negativeButton.setTextColor(colorPrimary)
        positiveButton.setTextColor(colorPrimary)

        val popName = activity.getString(permissionSettings.popName)
        val applicationName = AppUtils.getApplicationName(activity)

        val title = activity.getString(permissionSettings.title)
        // title, popName and message are string resource ids. message is a format string whose
        // first argument is the pop name and whose second is the application name, in that order.
        val message = activity.getString(
            permissionSettings.message,
            popName,
            applicationName
        )

        textTitle.text = title
        textMessage.text = message

        return dialogView
    }

    private fun trackOkClicked() {
        eventTracker.trackEvent(PopEventTracker.EventType.DIALOG_CLICK, PopEventTracker.EventName.OVERLAY_PERMISSION_OK)
    }

    private fun trackCancelClicked() {
        eventTracker.trackEvent(PopEventTracker.EventType.DIALOG_CLICK, PopEventTracker.EventName.OVERLAY_PERMISSION_CANCEL)
    }
}
