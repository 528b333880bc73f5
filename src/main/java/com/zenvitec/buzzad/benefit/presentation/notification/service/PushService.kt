package com.zenvitec.buzzad.benefit.presentation.notification.service

/**
 * The Android service that runs while the push is registered (PushConfig.pushServiceClass); the
 * host may give its own, declared in its manifest.
 */
interface PushService
