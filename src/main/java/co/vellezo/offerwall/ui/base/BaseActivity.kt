/*
 * Saves and restores offerwall state when the activity is recreated. onSaveInstanceState writes
 * the current app id and uid from VellezoInternal.params into the bundle under fixed keys, and
 * onCreate reads the same keys back, initializing VellezoInternal with the app id if needed and
 * then putting back the saved uid. The toolbar's up button behaves like back.
 */
package co.vellezo.offerwall.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.VellezoLogger

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that it applies to the views that get
        // inflated.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        // Restoring happens only for a recreated activity whose bundle holds APP_ID, so a fresh
        // launch skips it.
        if (savedInstanceState != null
            && savedInstanceState.containsKey("APP_ID")) {

            val appId = savedInstanceState.getString("APP_ID")
            try {
                if (!VellezoInternal.isInitialized) {
                    VellezoInternal.initialize(applicationContext, appId)
                }

                // A missing uid leaves params.uid as it is.
                val uid = savedInstanceState.getString("UID", null)
                if (uid != null) {
                    VellezoInternal.params.uid = uid
                    VellezoLogger.i("load uid from state : " + VellezoInternal.params.uid)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onCreate.
        outState.putString("APP_ID", VellezoInternal.params.appId)
        outState.putString("UID", VellezoInternal.params.uid)
        super.onSaveInstanceState(outState)
    }
}
