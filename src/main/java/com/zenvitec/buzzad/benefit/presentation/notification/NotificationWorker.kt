/*
 * Shows, clears or skips the app's push notification as a WorkManager job, driven by an RxJava
 * chain in createWork. The chain first waits for a user session key, then asks PushRepository
 * whether to notify or to clear. To notify, it preloads a feed ad and checks it, picks the remote
 * config entry for the current hour, loads that entry's icon through Picasso and posts the
 * notification through NotificationUpdater. The steps share one NotificationInfo: the config entry
 * is stored on it before the icon load, the icon is stored after, and the final step reads both.
 * Every outcome, including errors and the 30-second timeout, reports Result.success.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationManagerCompat
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.notification.domain.NotificationInfo
import com.zenvitec.lib.BuzzLog
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Takes its collaborators through the main constructor so they can be swapped out, while the
 * two-argument constructor builds the defaults.
 */
class NotificationWorker : RxWorker {
    companion object {
        private val TAG = NotificationWorker::class.java.name
    }

    /**
     * Turns fetchBitmap's callback into a Single result; onError covers both a null URL and a
     * failed download.
     */
    interface ImageLoadListener {
        fun onSuccess(bitmap: Bitmap?)

        fun onError()
    }

    private val logTag = "NotificationWorker"
    private val notificationUpdater: NotificationUpdater
    private val picasso: Picasso
    private val context: Context
    private val pushRepository: PushRepository
    private val authManager: AuthManager
    private val pushConfig: PushConfig
    private var iconTarget: Target? = null

    /**
     * Gets the Picasso instance from BuzzImageLoader instead of taking it as a parameter.
     */
    constructor(
        context: Context,
        workerParams: WorkerParameters,
        authManager: AuthManager,
        notificationUpdater: NotificationUpdater,
        pushRepository: PushRepository,
        pushConfig: PushConfig
    ) : super(context, workerParams) {
        this.context = context
        this.authManager = authManager
        this.notificationUpdater = notificationUpdater
        picasso = BuzzImageLoader.picasso(context)
        this.pushRepository = pushRepository
        this.pushConfig = pushConfig
    }

    /**
     * Matches the (Context, WorkerParameters) signature that WorkManager's default factory calls.
     * Dependencies come from the BuzzAdBenefitBase singleton, and construction throws
     * IllegalStateException when the SDK config has no PushConfig, so one must be set before this
     * work runs.
     */
    constructor(context: Context, workerParams: WorkerParameters) : this(
        context,
        workerParams,
        BuzzAdBenefitBase.getInstance().core.authManager,
        DefaultNotificationUpdater(),
        PushRepository(
            PreferenceStore(
                context,
                BuzzAdBenefitBase.getInstance().core.appId
            ), PushHourParser(context)
        ),
        BuzzAdBenefitBase.getInstance().config.pushConfig as PushConfig?
            ?: throw IllegalStateException("PushConfig is not set")
    )

    @SuppressLint("RestrictedApi")
    override fun createWork(): Single<Result> {
        return Single.create { emitter ->

            val userProfile = authManager.userProfile

            // This one instance is changed as the chain runs: pushRemoteConfigEntry is set before
            // loadIconBitmap, iconBitmap is set inside it, and updateNotificationFor reads both.
            val notificationInfo = NotificationInfo(userProfile)

            // ad 를 시도, preload 가 끝날때까지 기다림
            waitForSessionKey()
                .flatMap {
                    // The notify check wins over the clear check. Clearing cancels
                    // pushConfig.notificationId and returns an empty Observable, so the later
                    // stages never run and the chain goes straight to onComplete.
                    if (pushRepository.needToNotify()) {
                        preloadFeed().toObservable()
                    } else if (pushRepository.needToClearNotification()) {
                        BuzzLog.d(logTag, "BuzzAdPush createWork clearNotification")
                        NotificationManagerCompat.from(context).cancel(pushConfig.notificationId)
                        Observable.empty()
                    } else {
                        Observable.empty()
                    }
                }
                .flatMapSingle { requestPushConfigEntry() }
                // icon image 를 fetch할 때 listener 를 통해서 NotificationInfo 의 iconBitmap 을 채워줌 onSuccess에는 boolean을 반환
                .flatMapSingle { pushRemoteConfigEntry: PushRemoteConfigEntry ->
                    notificationInfo.pushRemoteConfigEntry = pushRemoteConfigEntry
                    loadIconBitmap(notificationInfo)
                }
                // iconBitmap 을채운 NotificationInfo를 사용하는 updateNotificationFor 메소드 수행
                .flatMapSingle {
                    BuzzLog.d(logTag, "BuzzAdPush createWork updateNotification")
                    updateNotificationFor(notificationInfo)
                }
                .timeout(30000, TimeUnit.MILLISECONDS)
                .subscribe(
                    { result: Boolean ->
                        BuzzLog.d(
                            logTag,
                            "BuzzAdPush createWork onSuccess result $result"
                        )
                        // The boolean from updateNotificationFor is only logged; success is
                        // reported whatever its value.
                        emitter.onSuccess(Result.success())
                    },
                    { throwable: Throwable ->
                        BuzzLog.d(logTag, "${throwable.message}")
                        // Errors such as an invalid ad, a missing config entry or a
                        // TimeoutException after 30000 ms are logged and still reported as
                        // success, so WorkManager does not retry this run.
                        emitter.onSuccess(Result.success())
                    },
                    {
                        BuzzLog.d(logTag, "BuzzAdPush createWork onCompleted")
                        // Reached with no item when no session key appeared in time, when neither
                        // notify nor clear applied, or after a clear.
                        emitter.onSuccess(Result.success())
                    }
                )
        }
    }

    /**
     * Returns whatever config the repository has stored, or null when there is none;
     * requestPushConfigEntry treats null as an error.
     */
    fun loadPushRemoteConfig(): PushRemoteConfig? {
        return pushRepository.getPushRemoteConfig()
    }

    /**
     * Polls the SDK user profile for a non-empty session key. When it finds one, it sets the
     * result flag and emits true; on the next tick takeWhile sees the flag and completes the
     * stream, so true is emitted at most once.
     */
    private fun waitForSessionKey(): Observable<Boolean> {
        BuzzLog.d(logTag, "BuzzAdPush waitSessionKeyProcess")
        var result = false
        // Ticks start at 100 ms and repeat every 100 ms, capped by take(20), so the last check
        // happens about 2000 ms in. If no key has appeared by then, the stream completes empty.
        return Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .take((2 * 10).toLong())
            .takeWhile { !result }
            .flatMap { t ->
                Observable.create<Boolean> { emitter ->
                    val sessionKey =
                        BuzzAdBenefitBase.getInstance().core.userProfile?.sessionKey

                    // A null or empty key just completes this tick's inner Observable without an
                    // item, leaving the interval to try again.
                    if (sessionKey != null && !sessionKey.isEmpty()) {
                        result = true
                        BuzzLog.d(logTag, "BuzzAdPush waitSessionKeyProcess $t session key found")

                        if (!emitter.isDisposed) {
                            emitter.onNext(result)
                        }
                    }

                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            }
    }

    /**
     * Emits only true; the preloaded ad itself is not passed down the chain, it only decides
     * whether the chain goes on.
     */
    private fun preloadFeed(): Single<Boolean> {
        return Single.create { emitter ->
            BuzzLog.d(logTag, "BuzzAdPush preload")

            val feedHandler = FeedHandler(pushConfig.unitId)
            feedHandler.preload(object : FeedHandler.FeedPreloadListener {
                override fun onPreloaded() {
                    // The preload counts as a success only if the first native ad passes
                    // isValidNativeAd; otherwise the whole chain errors and no notification is
                    // posted.
                    if (isValidNativeAd(feedHandler.firstNativeAd)) {
                        emitter.onSuccess(true)
                    } else {
                        emitter.tryOnError(IllegalStateException("BuzzAdPush onPreloaded Invalid NativeAd"))
                    }
                }

                override fun onError(adError: AdError?) {
                    if (!emitter.isDisposed) {
                        emitter.tryOnError(IllegalStateException("BuzzAdPush preloadNativeAd onError"))
                    }
                }
            })
        }
    }

    /**
     * Chooses the config entry for the device's current local hour (HOUR_OF_DAY, 0 to 23). It
     * errors when there is no stored config or no entry for that hour.
     */
    private fun requestPushConfigEntry(): Single<PushRemoteConfigEntry> {
        return Single.create { emitter ->
            val pushRemoteConfig = loadPushRemoteConfig()
            BuzzLog.d(logTag, "BuzzAdPush requestNotification pushRemoteConfig = $pushRemoteConfig")
            if (pushRemoteConfig != null) {
                val pushRemoteConfigEntity =
                    pushRemoteConfig.getPushRemoteConfigEntity(
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                    )
                if (pushRemoteConfigEntity != null) {
                    emitter.onSuccess(pushRemoteConfigEntity)
                } else {
                    emitter.tryOnError(IllegalStateException("BuzzAdPush pushRemoteConfigEntity is empty"))
                }
            } else {
                emitter.tryOnError(IllegalStateException("BuzzAdPush pushRemoteConfig is empty"))
            }
        }
    }

    // image bitmap 을 fetch 해 와서 notificationInfo 안에 담아줌 ImageLoadListener 에서
    private fun loadIconBitmap(notificationInfo: NotificationInfo): Single<Boolean> {
        // A missing icon URL or a failed download still succeeds with iconBitmap left null, so the
        // notification is posted without an icon. Only a missing config entry ends in an error.
        return Single.create { emitter ->
            val pushRemoteConfigEntry = notificationInfo.pushRemoteConfigEntry
            if (pushRemoteConfigEntry != null) {
                fetchBitmap(
                    pushRemoteConfigEntry.icon,
                    object : ImageLoadListener {
                        override fun onSuccess(icon: Bitmap?) {
                            notificationInfo.iconBitmap = icon

                            emitter.onSuccess(true)
                        }

                        override fun onError() {
                            BuzzLog.d(logTag, "PushRemoteConfigEntry does not have icon.")

                            // icon loading 실패해도 다음 프로세스 진행가능 boolean 반환
                            emitter.onSuccess(true)
                        }
                    })
            } else {
                emitter.tryOnError(IllegalStateException("BuzzAdPush fail to load icon bitmap"))
            }
        }
    }

    // 실제로 updateNotification 하는 부분
    private fun updateNotificationFor(notificationInfo: NotificationInfo): Single<Boolean> {
        // Emits true right after updateNotification returns; if that call throws, the exception
        // comes out of Single.create as an error.
        return Single.create { emitter ->
            val pushRemoteConfigEntry = notificationInfo.pushRemoteConfigEntry
            if (pushRemoteConfigEntry != null) {
                updateNotification(pushRemoteConfigEntry, notificationInfo.iconBitmap)

                emitter.onSuccess(true)
            } else {
                emitter.tryOnError(IllegalStateException("BuzzAdPush ad is not valid"))
            }
        }
    }

    /**
     * Records the last-notified time only after notificationUpdater.update returns without
     * throwing.
     */
    private fun updateNotification(
        pushRemoteConfigEntry: PushRemoteConfigEntry,
        iconBitmap: Bitmap?
    ) {
        notificationUpdater.update(context, pushRemoteConfigEntry, iconBitmap, pushConfig)

        // notification 변경이 무사히 완료되었음을 알림 repository 에서 처리
        pushRepository.setLastNotifiedAt()
    }

    /**
     * Every check must pass: a non-empty title, description, creative click URL and call to
     * action, and a reward above zero. For example, an ad with all four strings set but a reward
     * of 0 returns false.
     */
    private fun isValidNativeAd(nativeAd: NativeAd?): Boolean {
        if (nativeAd == null) {
            return false
        }

        return if (nativeAd.ad.title == null || nativeAd.ad.title!!.isEmpty()) {
            false
        } else if (nativeAd.ad.description == null || nativeAd.ad.description!!.isEmpty()) {
            false
        } else if (nativeAd.ad.creative?.clickUrl == null || nativeAd.ad.creative!!.clickUrl!!.isEmpty()) {
            false
        } else if (nativeAd.ad.callToAction == null || nativeAd.ad.callToAction!!.isEmpty()) {
            false
        } else {
            nativeAd.ad.reward > 0
        }
    }

    private fun fetchBitmap(
        imageUrl: String?,
        listener: ImageLoadListener
    ) {
        // With no URL, no Picasso request is made, and the listener's onError runs at once on the
        // calling thread.
        if (imageUrl == null) {
            listener.onError()
            return
        }

        // Picasso references targets weakly, so the Target is kept in a field of this worker to
        // stay reachable until one of its callbacks fires.
        val target = object : Target {
                override fun onBitmapLoaded(
                    bitmap: Bitmap,
                    from: Picasso.LoadedFrom?
                ) {
                    listener.onSuccess(bitmap)
                }

                override fun onBitmapFailed(
                    e: Exception?,
                    errorDrawable: Drawable?
                ) {
                    BuzzLog.e(logTag, "Failed to fetch bitmap.")

                    listener.onError()
                }

                // Placeholders are not used; only the final bitmap or the failure matters.
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }
            }
        // Each call replaces the field, so only the target of the latest request is held.
        iconTarget = target
        picasso.load(imageUrl)
            .into(target)
    }
}
