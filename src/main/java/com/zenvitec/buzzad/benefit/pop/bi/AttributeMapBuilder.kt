package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.popmenu.PopMenu
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams

/**
 * Builds the attributes of the pop's BI events.
 */
interface AttributeMapBuilder {
    fun buildIconAttributeMap(context: Context, popConfig: PopConfig?, popMenu: PopMenu?, theme: BuzzAdPopTheme): Map<String, Any>

    fun buildMessageAttributeMap(popMessageView: PopMessageView?): Map<String, Any>

    fun buildPermissionAttributeMap(isPermissionNeeded: Boolean): Map<String, Any>

    fun buildPurposeScreenAttributeMap(popParams: PopParams): Map<String, Any>

    fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any>
}
