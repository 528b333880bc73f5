package com.zenvitec.buzzad.benefit.presentation.article

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * The container of a bound article: a tap on one of its clickable views opens the article's page
 * with the launcher (the library's by default).
 */
class NativeArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var nativeArticle: NativeArticle? = null
    var launcher: Launcher? = null

    var clickableViews: Set<View> = emptySet()
        set(value) {
            field.forEach { it.setOnClickListener(null) }
            field = value
            value.forEach { it.setOnClickListener { onClick() } }
        }

    private fun onClick() {
        val nativeArticle = nativeArticle ?: return
        val clickUrl = nativeArticle.article.creative?.clickUrl ?: return
        val launchInfo = LaunchInfo.Builder(Uri.parse(clickUrl)).article(nativeArticle.article).unitId(nativeArticle.unitId).build()
        (launcher ?: BuzzAdBenefitBase.getInstance().launcher).launch(context, launchInfo)
    }
}
