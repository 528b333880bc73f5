package com.zenvitec.lib.unit

import dagger.Module

@Module
object UnitModule
