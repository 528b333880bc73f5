/*
 * Checks profile fields and reports each problem as a Maybe. The Maybe emits one Error when the
 * value is rejected and completes empty when it is accepted.
 */
package com.zenvitec.buzzad.benefit.profile.domain.service.impl

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService
import io.reactivex.Maybe

class ProfileValidationServiceImpl(
    private val minBirthYear: Int,
    private val maxBirthYear: Int
) : ProfileValidationService {

    override fun validateGender(gender: String): Maybe<ProfileValidationService.Error> {
        // Gender passes only if it exactly matches the name of a UserProfile.Gender constant; the
        // comparison is case-sensitive.
        return UserProfile.Gender.values().firstOrNull { it.name == gender }?.let {
            Maybe.empty<ProfileValidationService.Error>()
        } ?: run {
            Maybe.just(ProfileValidationService.Error.InvalidGender)
        }
    }

    override fun validateBirthYear(birthYear: Int): Maybe<ProfileValidationService.Error> {
        // Both bounds are inclusive: with limits 1950 and 2005, 2005 passes and 2006 emits
        // InvalidBirthYear.
        return if (birthYear < minBirthYear || birthYear > maxBirthYear) {
            Maybe.just(ProfileValidationService.Error.InvalidBirthYear)
        } else {
            Maybe.empty()
        }
    }
}
