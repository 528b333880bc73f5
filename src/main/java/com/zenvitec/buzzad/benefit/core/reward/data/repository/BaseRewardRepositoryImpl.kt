package com.zenvitec.buzzad.benefit.core.reward.data.repository

import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import javax.inject.Inject

class BaseRewardRepositoryImpl @Inject constructor() : BaseRewardRepository
