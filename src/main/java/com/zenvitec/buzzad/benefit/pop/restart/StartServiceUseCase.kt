package com.zenvitec.buzzad.benefit.pop.restart

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal

/**
 * Starts the pop's service: on the app's start (onlyIfEnabled) only when the user turned the pop on
 * and it may draw over other apps, else at once.
 */
class StartServiceUseCase {
    fun execute(context: Context, onlyIfEnabled: Boolean) {
        val component = BuzzAdPopInternal.getComponent()
        if (onlyIfEnabled && !component.popOptInManager().isPopEnabledAndHasPermission(context)) {
            return
        }
        ContextCompat.startForegroundService(context, Intent(context, component.popConfig().popControlServiceClass))
    }
}
