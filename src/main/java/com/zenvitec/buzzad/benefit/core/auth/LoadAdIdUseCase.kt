package com.zenvitec.buzzad.benefit.core.auth

object LoadAdIdUseCase
