/*
 * Backs a profile form that collects a birth year and a gender, checks them, submits them through
 * a use case and tells the view when to close. The view reads birthYears for its choices, writes
 * birthYear and gender directly, and observes three LiveData flags: one error flag per field and a
 * close flag. init() resets the flags and logs a show event. submit() validates both fields,
 * builds a ProfileInformation and subscribes to the submit use case, whose outcome raises field
 * errors or closes the form. Each user action and outcome is also logged through the event
 * tracker.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import com.zenvitec.lib.BuzzLog
import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class ProfileFormViewModel(
    private val submitUsecase: SubmitProfileInformationUsecase,
    private val profileViewClosedUsecase: SetProfileViewClosedUsecase,
    minBirthYear: Int,
    maxBirthYear: Int,
    private val eventTracker: ProfileEventTracker,
) : ViewModel() {
    /**
     * Becomes true when a local check fails or the server reports an invalid birth year; a passing
     * check, a successful submit or init() clears it.
     */
    private val _birthYearInvalid = MutableLiveData<Boolean>(false)
    val isBirthYearInvalid: LiveData<Boolean>
        get() = _birthYearInvalid

    private val _genderInvalid = MutableLiveData<Boolean>(false)
    val isGenderInvalid: LiveData<Boolean>
        get() = _genderInvalid

    /**
     * Becomes true after skip(), a successful submit or an unexpected submit error; only init()
     * sets it back to false.
     */
    private val _close = MutableLiveData<Boolean>(false)
    val close: LiveData<Boolean>
        get() = _close

    val birthYears: List<String>
    /**
     * Raw selected value, which must parse as an Int to pass validation.
     */
    var birthYear: String? = null
    var gender: Gender? = null

    /**
     * Holds the years after minBirthYear up to and including maxBirthYear, so min 1950 and max
     * 1953 give "1951", "1952", "1953".
     */
    init {
        // 최대, 최소가 같거나 최대가 최소보다 작은 경우는 예외적으로 고려하지 않음
        birthYears = IntArray(maxBirthYear - minBirthYear) { minBirthYear + it + 1 }
            .map { it.toString() }
    }

    private fun hideBirthYearInvalid() {
        _birthYearInvalid.value = false
    }

    private fun hideGenderInvalid() {
        _genderInvalid.value = false
    }

    /**
     * Fails when birthYear is null or does not parse as an integer, such as "19x0"; a failure logs
     * SUBMIT_FAILED and raises the flag, and a pass clears it.
     */
    private fun validateBirthYear(): Boolean {
        val birthYear = birthYear?.toIntOrNull()

        if (birthYear == null) {
            onBirthYearInvalid()
            return false
        }

        hideBirthYearInvalid()
        return true
    }

    /**
     * Copies the property into a local so the null check and the result refer to one value.
     */
    private fun validateGender(): Boolean {
        val gender = gender
        if (gender == null) {
            onGenderInvalid()
            return false
        }

        hideGenderInvalid()
        return true
    }

    private fun validateForm(): Boolean {
        // both validations run so that every invalid field is reported
        val isBirthYearValid = validateBirthYear()
        val isGenderValid = validateGender()
        return isBirthYearValid && isGenderValid
    }

    /**
     * Returns null when either field is invalid; otherwise the !! conversions cannot fail, because
     * validateForm() has just checked both values.
     */
    private fun buildProfileInformation(): ProfileInformation? {
        if (!validateForm()) {
            return null
        }

        return ProfileInformation(
            birthYear = birthYear!!.toInt(),
            gender = when (gender!!) {
                Gender.MALE -> "MALE"
                Gender.FEMALE -> "FEMALE"
            },
        )
    }

    /**
     * Clears both error flags before setting close, after logging the success event.
     */
    private fun onSubmitSuccess() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_SUCCESS,
        )
        _birthYearInvalid.value = false
        _genderInvalid.value = false
        _close.value = true
    }

    /**
     * Shared by the local check and the server's InvalidBirthYear reply, so both log SUBMIT_FAILED
     * with reason BIRTH_YEAR.
     */
    private fun onBirthYearInvalid() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString()
                        to ProfileEventTracker.EventAttributesReasonValue.BIRTH_YEAR.toString(),
            ),
        )
        _birthYearInvalid.value = true
    }

    private fun onGenderInvalid() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString()
                        to ProfileEventTracker.EventAttributesReasonValue.GENDER.toString(),
            ),
        )
        _genderInvalid.value = true
    }

    /**
     * Logs the show event and resets all three flags to false, clearing values left from earlier
     * use of this ViewModel.
     */
    fun init() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SHOW,
        )
        _birthYearInvalid.value = false
        _genderInvalid.value = false
        _close.value = false
    }

    /**
     * Runs the closed use case on the IO scheduler; a failure is only logged, and the close flag
     * is left unchanged.
     */
    fun onDismiss() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.CLOSE,
        )
        profileViewClosedUsecase()
            .subscribeOn(Schedulers.io())
            .subscribe({ onDismissSuccess() }, ::logError)
    }

    /**
     * Closes without validating or submitting anything.
     */
    fun skip() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SKIP,
        )
        _close.value = true
    }

    /**
     * TRY_SUBMIT is logged first, so an attempt is recorded even when local validation fails and
     * nothing is sent.
     */
    fun submit() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.TRY_SUBMIT,
        )
        buildProfileInformation()?.let {
            // An emitted Error means the server rejected the profile for that reason, completing
            // with no value means success, and an error signal goes to onSubmitError.
            submitUsecase.execute(it).subscribe(object : MaybeObserver<SubmitProfileInformationUsecase.Error> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(error: SubmitProfileInformationUsecase.Error) {
                    // Only these two replies map to field flags; any other emitted value leaves
                    // the form unchanged.
                    if (error == SubmitProfileInformationUsecase.Error.InvalidBirthYear) {
                        onBirthYearInvalid()
                    } else if (error == SubmitProfileInformationUsecase.Error.InvalidGender) {
                        onGenderInvalid()
                    }
                }

                override fun onComplete() {
                    onSubmitSuccess()
                }

                override fun onError(e: Throwable) {
                    onSubmitError(e)
                }
            })
        }
    }

    /**
     * Logs reason UNKNOWN, then closes the form instead of showing a field error.
     */
    private fun onSubmitError(error: Throwable) {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString()
                        to ProfileEventTracker.EventAttributesReasonValue.UNKNOWN.toString(),
            ),
        )
        BuzzLog.e("ProfileFormViewModel", error)
        _close.value = true
    }

    enum class Gender {
        MALE,
        FEMALE
    }

    companion object {
        /**
         * Error callback for the dismiss use case.
         */
        private fun logError(throwable: Throwable) {
            BuzzLog.e("ProfileFormViewModel", throwable)
        }

        private fun onDismissSuccess() {
            // do nothing
        }
    }
}
