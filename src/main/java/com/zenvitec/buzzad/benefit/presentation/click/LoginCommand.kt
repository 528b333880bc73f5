/*
 * Runs a login step in a click flow by opening an external login view. When the view reports it
 * has closed, the command checks that the context is still alive, a session exists and the view
 * manager reports a login. Only then does it wait 500 ms on the main thread and tell the continue
 * listener to resume the click.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class LoginCommand (
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener,
    var continueWithDelayTimer: Disposable? = null
) : ClickCommand {

    private var loginSubscription: Disposable? = null

    override fun execute() {
        BuzzLog.d("ClickCommand", "LoginCommand is executed")
        launchLogin()
    }

    // Continues the click flow shortly after a successful login.
    private fun scheduleContinueTimer() {
        continueWithDelayTimer = Completable.timer(
            500,
            TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()
        ).subscribe({ notifyContinue(this) }, {
            logError(it)
        })
    }

    private fun launchLogin() {
        // If the context was already collected, the command ends here and continueListener is
        // never notified.
        val context = contextRef?.get() ?: return
        val externalAuthViewManager = ExternalAuthViewManager(context, unitId)
        externalAuthViewManager.launchLoginView(
            LoginClosedHandler(externalAuthViewManager)
        )
    }

    /**
     * Passed to the login view as its close callback; being inner, it reads contextRef and writes
     * loginSubscription of the enclosing command.
     */
    private inner class LoginClosedHandler(
        private val externalAuthViewManager: ExternalAuthViewManager,
    ) : (Single<Boolean>) -> Unit {
        override fun invoke(closedObservable: Single<Boolean>) {
            subscribeToClosed(closedObservable)
        }

        fun subscribeToClosed(closedObservable: Single<Boolean>) {
            loginSubscription = closedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _, _ ->
                    if (
                        contextRef?.get() != null &&
                        BuzzAdBenefitBase.getInstance().core.authManager.hasSession() &&
                        externalAuthViewManager.isLoggedIn
                    ) {
                        scheduleContinueTimer()
                    }
                    loginSubscription?.dispose()
                }
        }
    }

    companion object {
        const val TAG = "LoginCommand"

        private fun notifyContinue(command: LoginCommand) = command.continueListener.onContinue()
        private fun logError(e: Throwable) = BuzzLog.e(TAG, e)
    }
}
