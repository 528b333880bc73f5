package com.zenvitec.buzzvideo.util

import android.content.Context
import com.zenvitec.buzzvideo.redux.AutoPlayType
import javax.inject.Inject

class AutoPlayChecker @Inject constructor() {
    /**
     * A visible, unfinished and not yet rewarded video may start by itself when autoplay is enabled
     * and its type allows the current network.
     */
    fun isAutoPlayAvailable(
        context: Context,
        autoPlayEnabled: Boolean,
        autoPlayType: AutoPlayType,
        isParticipated: Boolean,
        isFinished: Boolean,
        visible: Boolean
    ): Boolean {
        if (!autoPlayEnabled || !visible || isFinished || isParticipated) {
            return false
        }
        return when (autoPlayType) {
            AutoPlayType.Enabled -> true
            AutoPlayType.OnWifi -> Utils.isWifiConnected(context)
            AutoPlayType.Disabled -> false
        }
    }
}
