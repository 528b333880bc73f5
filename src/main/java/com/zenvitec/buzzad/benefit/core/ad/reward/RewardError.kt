package com.zenvitec.buzzad.benefit.core.ad.reward

/**
 * A reward request that failed; the cause is the network or server error.
 */
class RewardError(cause: Throwable) : Exception(cause.message, cause)
