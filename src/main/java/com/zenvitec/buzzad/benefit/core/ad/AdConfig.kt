package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.FeatureConfig

/**
 * The host's settings for ads (the AD feature): who counts as anonymous, by default a user the host
 * gave no user id.
 */
class AdConfig @JvmOverloads constructor(
    val isAnonymousUsecase: IsAnonymousUsecase = IsAnonymousUsecase {
        BuzzAdBenefitBase.getInstance().core.userProfile.userId == null
    }
) : FeatureConfig
