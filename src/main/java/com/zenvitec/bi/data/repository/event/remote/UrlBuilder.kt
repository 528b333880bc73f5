package com.zenvitec.bi.data.repository.event.remote

/**
 * The BI server's events URL.
 */
class UrlBuilder(val url: String)
