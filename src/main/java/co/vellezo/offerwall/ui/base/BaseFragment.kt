/*
 * Shared helpers for fragments: finding the host activity's decor root and content views, toggling
 * a loading indicator found in that root, and showing a message in a VellezoDialog with one submit
 * button. The view helpers require the fragment to be attached to an activity.
 */
package co.vellezo.offerwall.ui.base

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class BaseFragment : Fragment() {

    fun getRootView(): ViewGroup =
            activity!!.window.decorView.rootView as ViewGroup

    fun getContentView(): ViewGroup =
            getRootView().findViewById(android.R.id.content)

    /**
     * Runs on the UI thread, so it may be called from background callbacks. It does nothing if the
     * layout has no loading_indicator, and an AnimationDrawable on it is started or stopped
     * together with its visibility.
     */
    fun setLoadingIndicator(active: Boolean) {

        // requireActivity throws when the fragment is detached; that exception and any other are
        // printed and ignored.
        try {
            requireActivity().runOnUiThread {
                val loadingIndicator = getRootView()
                        .findViewById<ImageView>(R.id.loading_indicator)

                if (loadingIndicator != null) {
                    loadingIndicator.visibility = if (active) View.VISIBLE else View.GONE
                    val animation = loadingIndicator.drawable as? AnimationDrawable
                    if (animation != null) {
                        if (active) {
                            animation.start()
                        } else {
                            animation.stop()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the error's message text is shown, with a fixed-label button and no click listener.
     */
    fun showErrorMessage(errorResponse: VellezoError) {
        val dialog = VellezoDialog.Builder(context)
                .setMessage(errorResponse.message)
                .setSubmitButton("확인", null)
                .create()
        dialog.show()
    }

    /**
     * Same dialog as showErrorMessage, for a plain string.
     */
    fun showError(message: String) {
        val dialog = VellezoDialog.Builder(context)
                .setMessage(message)
                .setSubmitButton("확인", null)
                .create()
        dialog.show()
    }
}
