package com.zenvitec.buzzad.benefit.core.models

import com.google.gson.annotations.SerializedName

/**
 * The points a feed grants for being opened.
 */
class BaseReward(@SerializedName("amount") val amount: Int)
