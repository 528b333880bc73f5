/*
 * Builds Sentry options for the SDK's own error reporting. It loads base options from the
 * properties provider, then sets the DSN, the uncaught exception handler and the logger. It also
 * adds an on-disk envelope cache, an Android event processor and a before-send filter.
 * createConfiguredOptions is the entry point, and configureForInit separately replaces the DSN on
 * options passed to it.
 */
package com.zenvitec.lib.errortracker

import android.content.Context
import com.zenvitec.lib.errortracker.android.core.AndroidLogger
import com.zenvitec.lib.errortracker.android.core.DefaultAndroidEventProcessor
import io.sentry.ILogger
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration
import io.sentry.SendFireAndForgetEnvelopeSender
import io.sentry.SendFireAndForgetOutboxSender
import io.sentry.SentryOptions
import io.sentry.SystemOutLogger
import io.sentry.android.core.BuildInfoProvider
import io.sentry.cache.EnvelopeCache
import io.sentry.config.PropertiesProviderFactory
import java.io.File

internal class BuzzSentryOptionsConfigurator(
    private val context: Context,
    private val dsn: String,
    private val logger: ILogger = AndroidLogger()
) {
    /**
     * SentryOptions.from seeds the options from external properties, and the assignments below
     * then override dsn and logger.
     */
    fun createConfiguredOptions(): SentryOptions = SentryOptions.from(PropertiesProviderFactory.create(), logger).apply {
        this.dsn = this@BuzzSentryOptionsConfigurator.dsn
        isEnableUncaughtExceptionHandler = true
        this.logger = this@BuzzSentryOptionsConfigurator.logger
        configureCache(context, this)
        addAndroidEventProcessor(context, this)
        setBeforeSendFilter(this)
    }

    fun configureForInit(options: SentryOptions) {
        options.dsn = ""
    }

    private fun configureCache(context: Context, options: SentryOptions) {
        options.cacheDirPath = File(context.cacheDir, "buzzsentry").absolutePath
        if (options.cacheDirPath?.isNotEmpty() == true) {
            File(options.cacheDirPath).let { it.mkdirs() }
            // The directory is created before the envelope cache is made for it.
            options.setEnvelopeDiskCache(EnvelopeCache.create(options))
        }

        // The sender reads cacheDirPath from options each time it runs, so a later change to the
        // path is picked up when cached envelopes are resent.
        options.addIntegration(SendCachedEnvelopeFireAndForgetIntegration(SendFireAndForgetEnvelopeSender { readCacheDirPath(options) }))
    }

    private fun addAndroidEventProcessor(context: Context, options: SentryOptions) {
        // This processor gets its own SystemOutLogger instead of the configured logger.
        options.addEventProcessor(DefaultAndroidEventProcessor(context, SystemOutLogger(), BuildInfoProvider()))
    }

    // Only events coming from the SDK itself are sent
    private fun setBeforeSendFilter(options: SentryOptions) {
        // Returning null drops the event; only events that ExceptionUtils marks as Zenvitec events
        // are sent, so host app crashes are not reported.
        options.setBeforeSend { event, _ ->
            if (!ExceptionUtils.isZenvitecEvent(event)) {
                return@setBeforeSend null
            } else {
                return@setBeforeSend event
            }
        }
    }

    private fun readCacheDirPath(options: SentryOptions) = options.cacheDirPath

    companion object
}
