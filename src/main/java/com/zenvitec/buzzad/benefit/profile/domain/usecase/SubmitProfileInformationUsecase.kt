package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.authorization
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService
import com.zenvitec.lib.apiclient.ApiClient
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * Checks the birth year and gender, then sends them to the server for the session's user and keeps
 * them in its profile.
 * Answers the first invalid field, nothing once the server took the profile, or an error when the
 * request failed; the answer arrives on the main thread.
 */
class SubmitProfileInformationUsecase(
    private val profileValidationService: ProfileValidationService,
    private val sessionRepository: BuzzAdSessionRepository
) {
    enum class Error {
        InvalidBirthYear,
        InvalidGender
    }

    fun execute(profileInformation: ProfileInformation): Maybe<Error> =
        profileValidationService.validateBirthYear(profileInformation.birthYear)
            .switchIfEmpty(profileValidationService.validateGender(profileInformation.gender))
            .map {
                when (it) {
                    ProfileValidationService.Error.InvalidBirthYear -> Error.InvalidBirthYear
                    ProfileValidationService.Error.InvalidGender -> Error.InvalidGender
                }
            }
            .switchIfEmpty(submit(profileInformation).toMaybe())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

    private fun submit(profileInformation: ProfileInformation): Completable = Completable.fromAction {
        val apiClient = ApiClient()
        apiClient.basePath = ServerUrlSettings.get(ServerDomain.BASE).url
        apiClient.addDefaultHeader("Authorization", sessionRepository.authorization())
        apiClient.post(
            "/v1/profile",
            mapOf("birth_year" to profileInformation.birthYear, "gender" to profileInformation.gender),
            Map::class.java
        )
        sessionRepository.userProfile = sessionRepository.userProfile.copy(
            gender = UserProfile.Gender.valueOf(profileInformation.gender),
            birthYear = profileInformation.birthYear
        )
    }.subscribeOn(Schedulers.io())
}
