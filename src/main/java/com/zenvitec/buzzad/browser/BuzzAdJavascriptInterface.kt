package com.zenvitec.buzzad.browser

/**
 * An object a page opened in the library's browser may call from JavaScript; launchers are given
 * such classes to add to the page.
 */
interface BuzzAdJavascriptInterface
