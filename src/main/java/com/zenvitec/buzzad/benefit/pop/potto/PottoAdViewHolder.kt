package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder

/**
 * The lottery's ad is shown as the pop's other native ads are.
 */
internal typealias PottoAdViewHolder = DefaultPopNativeAdViewHolder
