package com.zenvitec.buzzad.benefit.profile.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Opens the profile form for a unit; the handler gets a Single that succeeds when the form closes.
 */
class ProfileFormViewManager(private val context: Context, private val unitId: String) {
    fun launchProfileForm(handler: (Single<Boolean>) -> Unit) {
        val closedKey = nextKey.incrementAndGet()
        val closed = SingleSubject.create<Boolean>().also { closedSubjects[closedKey] = it }
        val intent = Intent(context, ProfileFormDummyActivity::class.java)
            .putExtra(EXTRA_UNIT_ID, unitId)
            .putExtra(EXTRA_CLOSED_KEY, closedKey)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        handler(closed)
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager.EXTRA_UNIT_ID"
        const val EXTRA_CLOSED_KEY = "com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager.EXTRA_CLOSED_KEY"
        private val nextKey = AtomicInteger()
        private val closedSubjects = ConcurrentHashMap<Int, SingleSubject<Boolean>>()

        fun onProfileFormClosed(closedKey: Int) {
            closedSubjects.remove(closedKey)?.onSuccess(true)
        }
    }
}
