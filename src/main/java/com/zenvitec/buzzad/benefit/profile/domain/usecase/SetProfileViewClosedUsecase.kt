package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.core.io.DataStore
import io.reactivex.Completable

/**
 * Remembers when the user last closed the profile form.
 */
class SetProfileViewClosedUsecase(private val dataStore: DataStore) {
    operator fun invoke(): Completable = Completable.fromAction {
        dataStore.set(KEY_PROFILE_VIEW_CLOSED_AT, System.currentTimeMillis())
    }

    companion object {
        const val KEY_PROFILE_VIEW_CLOSED_AT = "profile-view-closed-at"
    }
}
