package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseModule
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.domain.service.impl.ProfileValidationServiceImpl
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import java.util.Calendar

/**
 * Makes the profile form's ViewModel for a unit, over the initialized library's session; birth
 * years run from a hundred years ago to this year.
 */
class ProfileFormViewModelFactory(private val activity: Activity, private val unitId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val core = BuzzAdBenefitBase.getInstance().core
        val maxBirthYear = Calendar.getInstance().get(Calendar.YEAR)
        val minBirthYear = maxBirthYear - 100
        val dataStore = PreferenceStore(activity.applicationContext, BuzzAdBenefitBaseModule.generateDataStoreKey(core.appId))
        return ProfileFormViewModel(
            SubmitProfileInformationUsecase(ProfileValidationServiceImpl(minBirthYear, maxBirthYear), core.authManager),
            SetProfileViewClosedUsecase(dataStore),
            minBirthYear,
            maxBirthYear,
            ProfileEventTracker(unitId)
        ) as T
    }
}
