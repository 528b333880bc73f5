/*
 * Inflates a thumbnail image and a shadow overlay into the given container and keeps both in step
 * with the store's video state. After registerStore subscribes it, each newState picks the
 * thumbnail's visibility from the started and finished flags, passes the state's thumbnail URL to
 * loadThumbnail and toggles the shadow from the config state. currentThumbnailUrl remembers the
 * last URL handed to Picasso, so repeated states don't reload the same image, and a failed load
 * clears it so the next state tries again. Every instance shares one Picasso loader held in the
 * companion object.
 */
package com.zenvitec.buzzvideo.components.thumbnail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.lib.BuzzLog
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.lang.Exception

class ThumbnailComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) : UiComponent,
    StoreSubscriber<T> {
    private val thumbnailView: ImageView
    private val shadowView: View
    private val rootView: View
    private val picasso: Picasso

    /**
     * Last URL requested from Picasso; empty means no image was asked for or the last request
     * failed.
     */
    private var currentThumbnailUrl = ""

    init {
        rootView = LayoutInflater.from(container.context)
                .inflate(R.layout.bz_video_thumbnail, container, false)
        thumbnailView = rootView.findViewById(R.id.thumbnailView)
        shadowView = rootView.findViewById(R.id.shadowView)
        // The loader is built from the application context, because the shared instance outlives
        // whichever container created it first.
        picasso = sharedPicasso
            ?: Picasso.Builder(container.context.applicationContext).build().also { sharedPicasso = it }

        currentThumbnailUrl = ""

        // The layout is inflated with attachToRoot false, so it is attached here instead.
        container.addView(rootView)
    }

    /**
     * An empty URL clears the image; otherwise the image is reloaded only when the view has no
     * drawable or the URL changed. For example, a second state carrying "a.jpg" after "a.jpg"
     * loaded is skipped, but if that load failed, onError reset the URL to "" and the next "a.jpg"
     * starts a new load.
     */
    private fun loadThumbnail(thumbnailUrl: String) {
        if (thumbnailUrl.isEmpty()) {
            thumbnailView.setImageDrawable(null)
            currentThumbnailUrl = ""
        } else {
            // A null drawable forces a reload even when the URL matches the remembered one.
            if (thumbnailView.drawable == null || thumbnailUrl != currentThumbnailUrl) {
                picasso.load(thumbnailUrl).into(thumbnailView, object : Callback{
                    override fun onSuccess() {}

                    override fun onError(e: Exception?) {
                        BuzzLog.d(TAG, "Thumbnail Load is failure. $e")
                        currentThumbnailUrl = ""
                    }
                })
                // Set as soon as the asynchronous request is issued; onError may reset it later.
                currentThumbnailUrl = thumbnailUrl
            }
        }
    }

    companion object {
        const val TAG = "ThumbnailComponent"
        // One loader for all thumbnails: each Picasso instance keeps its threads and cache for good.
        private var sharedPicasso: Picasso? = null
    }

    override val containerId: Int get() {
        return rootView.id
    }

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    /**
     * The thumbnail shows before playback starts and, if shownAfterFinish is set, after it
     * finishes, and is hidden otherwise. For example, isStarted true and isFinished false gives
     * GONE.
     */
    override fun newState(state: T) {
        val buzzVideoAppState = state.buzzVideoState()
        if (!buzzVideoAppState.videoState.isStarted && !buzzVideoAppState.videoState.isFinished) {
            thumbnailView.visibility = View.VISIBLE

        } else if (buzzVideoAppState.thumbnailState.shownAfterFinish &&
                buzzVideoAppState.videoState.isFinished
                ) {
            thumbnailView.visibility = View.VISIBLE

        } else {
            thumbnailView.visibility = View.GONE

        }
        // Runs for every state whatever the visibility, so a hidden view still holds the image.
        loadThumbnail(buzzVideoAppState.thumbnailState.thumbnailUrl)

        if (buzzVideoAppState.configState.shadowEnabled) {
            shadowView.visibility = View.VISIBLE
        } else {
            shadowView.visibility = View.GONE
        }
    }
}
