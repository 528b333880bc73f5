package com.zenvitec.buzzvideo

interface VideoRewardEventListener {
    fun onFailure(throwable: Throwable)
    fun onRequested()
    fun onSuccess()
}
