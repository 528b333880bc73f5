package com.zenvitec.bi.data.repository.app

/**
 * The app the events belong to: its id, this install's event guid and the flush period in seconds.
 */
data class AppInfo(val appId: String, val eventGuid: String, val period: Int)
