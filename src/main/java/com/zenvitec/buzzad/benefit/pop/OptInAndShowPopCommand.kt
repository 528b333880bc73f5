package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopSuccessEvent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus

/**
 * The feed's "show pop" button: turns the pop on (asking for its permission first), shows it and
 * tells the feed (OptInAndShowPopSuccessEvent).
 */
class OptInAndShowPopCommand : OptInAndShowCommand {
    override fun isEnabled() = BuzzAdPop.getInstance().isPopEnabled

    override fun execute(context: Context, unitId: String) {
        BuzzAdPop.getInstance().activate(object : BuzzAdPop.PopActivateListener {
            override fun onActivated() {
                BuzzAdPop.getInstance().show()
                RxBus.publish(OptInAndShowPopSuccessEvent())
            }

            override fun onActivationFailed(throwable: Throwable) {
                BuzzLog.e("OptInAndShowPopCommand", throwable)
            }
        })
    }
}
