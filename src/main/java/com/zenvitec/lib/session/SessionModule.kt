package com.zenvitec.lib.session

import dagger.Module

/**
 * The session's bindings; AuthManager is made from its own constructor.
 */
@Module
object SessionModule
