package co.vellezo.offerwall.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.source.local.InstallPackages

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Receiver to find installation packages
 */
class InstallReceiver : BroadcastReceiver() {

  private val mWorker: ExecutorService = Executors.newSingleThreadExecutor() // 네트워크 작업은 Single Thread로 제한하여 순서대로 처리를 한다.

  /**
   * Companion for [InstallReceiver]
   */
  companion object {

    /**
     * Validate Install Package
     *
     * @param context Context
     * @param packageName Target Complete Package Name
     */
    fun checkInstallPackage(context: Context?, packageName: String?) {
      // A null context or package name does nothing.
      if (context != null && packageName != null) {
        val clickKey = InstallPackages.getClickKey(context, packageName)
        // Only packages that have a stored click key get a postback. Any other install is ignored.
        if (clickKey != null) {
          complete(context, clickKey, packageName)
        }
      }
    }

    /**
     * Complete Process
     *
     * @param context Context
     * @param clickKey Click Key
     * @param packageName Package Name
     */
    private fun complete(context: Context, clickKey: String, packageName: String) {
      // The stored entry is removed only after the postback succeeds. On failure the key stays, so
      // a later check can post it again.
      PostbackApi.postback(clickKey).subscribe({
        InstallPackages.remove(context, packageName)
        // The open offerwall list reloads on this, so the joined ad shows as done
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("postback_complete"))
      }, {
        Log.e("InstallReceiver", "postback failed: $packageName", it)
      }, {})
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param context Context
   * @param intent Intent Data
   */
  override fun onReceive(context: Context?, intent: Intent?) {
    intent?.action?.let { action ->
      when (action) {
        // Only ACTION_PACKAGE_ADDED is handled, and the work runs off the broadcast thread.
        Intent.ACTION_PACKAGE_ADDED -> mWorker.execute {
          // The data URI is "package:<name>", and the scheme-specific part is the package name. A
          // missing data URI throws.
          val packageName = intent.data!!.schemeSpecificPart
          checkInstallPackage(context, packageName)
        }
      }
    }
  }
}
