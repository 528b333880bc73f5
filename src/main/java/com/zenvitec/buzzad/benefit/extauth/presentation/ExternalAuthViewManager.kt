package com.zenvitec.buzzad.benefit.extauth.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Opens the external auth login for a unit; the handler gets a Single that answers, when the login
 * view closes, whether the user is logged in.
 */
class ExternalAuthViewManager(private val context: Context, private val unitId: String) {
    private val externalAuthRepository = ExternalAuthRepository(context)

    val isLoggedIn: Boolean
        get() = externalAuthRepository.currentProvider != null && !externalAuthRepository.accountId.isNullOrEmpty()

    fun launchLoginView(handler: (Single<Boolean>) -> Unit) {
        val closedKey = nextKey.incrementAndGet()
        val closed = SingleSubject.create<Boolean>().also { closedSubjects[closedKey] = it }
        val intent = Intent(context, ExternalAuthLoginActivity::class.java)
            .putExtra(EXTRA_UNIT_ID, unitId)
            .putExtra(EXTRA_CLOSED_KEY, closedKey)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        handler(closed)
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager.EXTRA_UNIT_ID"
        const val EXTRA_CLOSED_KEY = "com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager.EXTRA_CLOSED_KEY"
        private val nextKey = AtomicInteger()
        private val closedSubjects = ConcurrentHashMap<Int, SingleSubject<Boolean>>()

        fun onLoginViewClosed(closedKey: Int, loggedIn: Boolean) {
            closedSubjects.remove(closedKey)?.onSuccess(loggedIn)
        }
    }
}
