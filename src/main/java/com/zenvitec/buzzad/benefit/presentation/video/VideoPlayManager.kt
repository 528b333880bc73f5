/*
 * Coordinates every registered video controller through one shared instance. It records each
 * controller's visibility in a map and keeps a queue whose order decides which controller is tried
 * first. Each visibility change pauses or refreshes that controller and restarts a one-second
 * timer. When the timer fires and no controller is playing, the first visible, unfinished
 * controller whose play() succeeds is started. Controllers call updateLastPlayController and
 * pauseOthers when they start, which moves them to the queue front.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.lib.BuzzLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Deque
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class VideoPlayManager {
    /**
     * Keys are the registered controllers; each value is false on registration.
     */
    private val visibilityByController: MutableMap<VideoController, Boolean> = HashMap()
    /**
     * Holds the same controllers as the map. The front is tried first by playAny, and new
     * controllers are appended at the back.
     */
    private val controllerQueue: Deque<VideoController> = LinkedList()

    /**
     * Pending debounce timer, replaced on each visibility change and cleared when the last
     * controller leaves.
     */
    private var disposable: Disposable? = null

    /**
     * Stored visibility changes only for registered controllers, but pause or update is called on
     * the controller either way.
     */
    fun onVideoControllerVisibilityChanged(
        visible: Boolean,
        controller: VideoController,
    ) {
        BuzzLog.d(TAG, "visibility changed")
        updateVisibility(controller, visible)

        if (!visible) {
            controller.pause()
        } else {
            controller.update()
        }

        scheduleDebouncedPlay()
    }

    /**
     * Pauses every registered controller except the given one, so an unregistered caller pauses
     * all of them.
     */
    fun pauseOthers(myVideoController: VideoController) {
        visibilityByController.keys.forEach {
            if (it != myVideoController) {
                it.pause()
            }
        }
    }

    fun registerController(controller: VideoController) {
        visibilityByController[controller] = false
        controllerQueue.add(controller)
    }

    fun unregisterController(controller: VideoController) {
        visibilityByController.remove(controller)
        controllerQueue.remove(controller)

        if (visibilityByController.isEmpty()) {
            cancelScheduledPlay()
        }
    }

    /**
     * Moves the controller to the front only if it is already queued; an unregistered controller
     * is not added here.
     */
    fun updateLastPlayController(controller: VideoController) {
        if (controllerQueue.remove(controller)) {
            controllerQueue.addFirst(controller)
        }
    }

    // Restarts the timer on every call, so playback is only attempted once visibility changes settle.
    private fun scheduleDebouncedPlay() {
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        // Waits DELAY_CHECK_INTERVAL_MILLISECOND on an io thread and handles the tick on the
        // Android main thread; errors are only logged.
        Observable
            .timer(DELAY_CHECK_INTERVAL_MILLISECOND, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onDebounceTimeout, this::logError)
            .also { disposable = it }
    }

    private fun onDebounceTimeout(interval: Long) {
        // If any registered controller is already playing, the tick does nothing.
        if (!isAnyControllerPlaying()) {
            playAny()
        }
    }

    private fun playAny() {
        BuzzLog.d(TAG, "playAny is called")

        if (visibilityByController.isEmpty()) {
            return
        }

        // Queue order sets priority. With A at the front and B behind it, both visible and
        // unfinished, B is tried only if A.play() returns false.
        controllerQueue.forEach {
            if (isControllerVisible(it) && !it.isFinished()) {
                if (it.play()) {
                    return
                }
            }
        }
    }

    private fun isAnyControllerPlaying(): Boolean {
        visibilityByController.keys.forEach {
            if (it.isPlaying()) {
                return true
            }
        }

        return false
    }

    private fun cancelScheduledPlay() {
        disposable?.dispose()
        disposable = null
    }

    private fun updateVisibility(
        controller: VideoController,
        visibility: Boolean,
    ) {
        if (visibilityByController.containsKey(controller)) {
            visibilityByController[controller] = visibility
        }
    }

    private fun isControllerVisible(controller: VideoController): Boolean {
        return visibilityByController[controller] ?: false
    }

    private fun logError(e: Throwable) {
        BuzzLog.e(TAG, e)
    }

    companion object {
        const val TAG = "VideoPlayManager"
        private const val DELAY_CHECK_INTERVAL_MILLISECOND: Long = 1000

        @Volatile
        private var sharedInstance: VideoPlayManager? = null

        @JvmStatic
        fun getInstance(): VideoPlayManager {
            // Double-checked locking: the volatile field lets the unlocked read skip the lock
            // after the first creation.
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: VideoPlayManager().also { sharedInstance = it }
            }
        }
    }

    interface VideoController {
        fun pause()

        fun play(): Boolean

        fun isPlaying(): Boolean

        fun isFinished(): Boolean

        fun update()
    }
}
