package com.zenvitec.buzzad.benefit.extauth.di

interface ExtauthComponentProvider {
    fun getExtauthComponent(): ExtauthComponent
}
