package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Starts and stops the push service, and keeps it running: a periodic work starts it again when it
 * is not.
 */
class PushServiceUseCase(private val serviceClass: Class<out PushService?>) {
    fun isServiceStartNeeded(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return activityManager.getRunningServices(Int.MAX_VALUE).none { it.service.className == serviceClass.name }
    }

    fun startService(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, serviceClass))
    }

    fun stopService(context: Context) {
        context.stopService(Intent(context, serviceClass))
    }

    fun enqueueServiceUpdateWork(context: Context) {
        val request = PeriodicWorkRequest.Builder(ServiceUpdateWorker::class.java, 15, TimeUnit.MINUTES)
            .setInputData(Data.Builder().putString(KEY_SERVICE_CLASS, serviceClass.name).build())
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request)
    }

    fun cancelServiceUpdateWork(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }

    class ServiceUpdateWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
        @Suppress("UNCHECKED_CAST")
        override fun doWork(): Result {
            val useCase = PushServiceUseCase(Class.forName(inputData.getString(KEY_SERVICE_CLASS)!!) as Class<out PushService>)
            if (useCase.isServiceStartNeeded(applicationContext)) {
                useCase.startService(applicationContext)
            }
            return Result.success()
        }
    }

    private companion object {
        const val WORK_NAME = "com.zenvitec.buzzad.benefit.presentation.notification.service.update"
        const val KEY_SERVICE_CLASS = "service_class"
    }
}
