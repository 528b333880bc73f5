package com.zenvitec.bi.data.repository.event.remote

import com.zenvitec.bi.data.repository.app.AppInfo

class HeadersBuilder {
    fun getHeaders(appInfo: AppInfo?): Map<String, String> =
        if (appInfo == null) emptyMap() else mapOf("App-Id" to appInfo.appId)
}
