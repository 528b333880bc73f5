/*
 * Exception carrying a video fetch error code and message, with defaults.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exception

class VideoNetworkException(val errorCode: Int = -1, val errorMessage: String = "Unknown Exception") : Exception()
