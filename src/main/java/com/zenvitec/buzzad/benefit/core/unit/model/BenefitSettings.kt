package com.zenvitec.buzzad.benefit.core.unit.model

import com.google.gson.annotations.SerializedName

/**
 * A unit's settings for its lists: how many ads come between two articles.
 */
data class BenefitSettings(
    @SerializedName("article_interval") val articleInterval: Int = DEFAULT_ARTICLE_INTERVAL
) {
    companion object {
        const val DEFAULT_ARTICLE_INTERVAL = 3
    }
}
