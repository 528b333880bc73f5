package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import java.lang.ref.WeakReference

/**
 * Makes the step a click goes through before it goes on: the login of the external auth provider
 * while its user is not logged in, else none.
 */
class ClickCommandFactory private constructor(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String
) {
    constructor() : this(null, "")

    fun with(context: Context, unitId: String) = ClickCommandFactory(WeakReference(context), unitId)

    fun getClickCommand(continueListener: ContinueListener): ClickCommand {
        val context = contextRef?.get()
        return if (context != null && !ExternalAuthViewManager(context, unitId).isLoggedIn) {
            LoginCommand(contextRef, unitId, continueListener)
        } else {
            object : ClickCommand {
                override fun execute() = continueListener.onContinue()
            }
        }
    }
}
