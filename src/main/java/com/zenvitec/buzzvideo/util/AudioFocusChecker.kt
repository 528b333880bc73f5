/*
 * Wraps the system AudioManager so a caller can request music-stream audio focus and hear about
 * focus changes through a three-method callback. requestAudioFocus stores the listener, then asks
 * for focus, and every later change is routed through one fixed callback object to
 * handleFocusChange, which maps it onto that listener. abandonAudioFocus gives focus back using
 * the same callback object.
 */
package com.zenvitec.buzzvideo.util

import android.content.Context
import android.media.AudioManager
import javax.inject.Inject

class AudioFocusChecker @Inject constructor(context: Context) {
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusListener: AudioFocusListener? = null
    /**
     * Kept in one field so abandonAudioFocus passes the same object that requestAudioFocus
     * registered.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { i -> handleFocusChange(i) }

    private fun handleFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                focusListener?.onGain()
            }
            // Permanent and transient losses both map to onLose, so the listener cannot tell them
            // apart.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                focusListener?.onLose()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                focusListener?.onDuck()
            }
        }
    }

    fun abandonAudioFocus() {
        audioManager?: return
        audioManager.abandonAudioFocus(focusChangeListener)
    }

    fun requestAudioFocus(listener: AudioFocusListener?) {
        audioManager?: return
        // Replaces any earlier listener; passing null silences callbacks while focus is still
        // held.
        focusListener = listener
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    interface AudioFocusListener {
        fun onGain()
        fun onDuck()
        fun onLose()
    }
}
