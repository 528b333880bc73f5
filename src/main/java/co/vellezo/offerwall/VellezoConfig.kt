package co.vellezo.offerwall

import android.graphics.drawable.Drawable
import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.ui.PrepareView

/*
 * 개별 옵션 설정 및 Customize 편의처리
 */
open class VellezoConfig {
    /*
     * PrepareView (Loading View)
     */
    var prepareViewHidden: Boolean = false
    /**
     * Optional image for the loading view; null leaves it unset.
     */
    var prepareViewDrawable: Drawable? = null
    /**
     * Any subclass of PrepareView can be used, with DefaultPrepareView as the fallback.
     */
    var prepareViewClass: Class<out PrepareView> = DefaultPrepareView::class.java

    /*
     * 포인트 관련
     */
    // Always hidden while points are allowed
    var infoBarHidden: Boolean = false
        get() = if (!VellezoInternal.allowPoints) field else true

    /*
     * 오퍼월 관련
     */
    var offerwallListTitle = "오퍼월"
    /**
     * Tabs are off by default.
     */
    var tabEnabled: Boolean = false
    var javascriptTimerEnabled: Boolean = false
}
