package com.zenvitec.buzzad.browser

import android.webkit.WebChromeClient

/**
 * The WebChromeClient of the library's web views.
 */
open class BuzzAdWebChromeClient : WebChromeClient()
