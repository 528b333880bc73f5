package com.zenvitec.buzzad.benefit.profile.domain.service

import io.reactivex.Maybe

/**
 * Each check answers nothing when the value is valid, else its error.
 */
interface ProfileValidationService {
    sealed class Error {
        object InvalidGender : Error()
        object InvalidBirthYear : Error()
    }

    fun validateGender(gender: String): Maybe<Error>
    fun validateBirthYear(birthYear: Int): Maybe<Error>
}
