package com.zenvitec.buzzad.benefit.presentation

import android.net.Uri
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.Article

/**
 * A page to open, and the ad or article and unit it is opened for.
 */
class LaunchInfo private constructor(
    val uri: Uri,
    val ad: Ad?,
    val article: Article?,
    val unitId: String?
) {
    class Builder(private val uri: Uri) {
        private var ad: Ad? = null
        private var article: Article? = null
        private var unitId: String? = null

        fun ad(ad: Ad?) = apply { this.ad = ad }
        fun article(article: Article?) = apply { this.article = article }
        fun unitId(unitId: String?) = apply { this.unitId = unitId }
        fun build() = LaunchInfo(uri, ad, article, unitId)
    }
}
