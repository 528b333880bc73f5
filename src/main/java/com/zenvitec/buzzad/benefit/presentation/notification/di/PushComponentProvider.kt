package com.zenvitec.buzzad.benefit.presentation.notification.di

interface PushComponentProvider {
    fun getPushComponent(): PushComponent
}
