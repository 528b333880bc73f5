package com.zenvitec.buzzad.benefit.profile.util

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

/**
 * What the user's profile lacks.
 */
class BuzzUserProfileUtil {
    /**
     * True while the user has not given a gender and a birth year.
     */
    fun needMoreInformation(): Boolean =
        BuzzAdBenefitBase.getInstance().core.userProfile.let { it.gender == null || it.birthYear == null }
}
