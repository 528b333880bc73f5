package com.zenvitec.buzzad.benefit.core.reward.domain.repository

interface BaseRewardRepository
