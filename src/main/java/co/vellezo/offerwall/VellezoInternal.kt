/*
 * Holds the SDK's process-wide state as a singleton. initialize stores a weak reference to the
 * application context, then builds the ad repository and parameters from stored preferences and
 * sets up install tracking. The lateinit params and repository are read directly by most methods,
 * so those methods need initialize to have run first. Changing server clears cached ads and the
 * user, then reinitializes both API clients. showOfferwall clears the cache and launches the list
 * screen, participate opens a landing URL, and the user setters persist gender, birth year and uid
 * only when a value changes.
 */
package co.vellezo.offerwall

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.Gravity

import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import co.vellezo.offerwall.PreferenceManager.Companion.Field
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.data.source.remote.CSServerAdDataSource
import co.vellezo.offerwall.integration.points.api.PointsLogicApi
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.receivers.InstallReceiver
import co.vellezo.offerwall.ui.activity.offerwalldetail.BaseOfferwallDetailFragment
import co.vellezo.offerwall.ui.activity.offerwalldetail.DefaultOfferwallDetailFragment
import co.vellezo.offerwall.ui.activity.offerwalllist.BaseOfferwallListFragment
import co.vellezo.offerwall.ui.activity.offerwalllist.DefaultOfferwallListFragment
import co.vellezo.offerwall.ui.activity.offerwalllist.OfferwallListActivity
import co.vellezo.offerwall.utils.VellezoLogger

import com.google.gson.GsonBuilder

import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

import retrofit2.HttpException

internal object VellezoInternal : IVellezo {
    /**
     * Weak, so the singleton does not hold the context alive; once it is collected, context is
     * null and methods that read it return early.
     */
    private lateinit var applicationContext: WeakReference<Context>
    val context get() = applicationContext.get()

    lateinit var params: VellezoParameters

    lateinit var repository: AdRepository

    override val appId get() = params.appId

    /**
     * Readiness depends only on the context reference having been assigned. initialize assigns it
     * before initLocal runs, so this is true even if initLocal throws later.
     */
    val isInitialized get() = ::applicationContext.isInitialized

    /**
     * Null until initialize has assigned the context, giving Java callers a readiness check.
     */
    @JvmStatic
    val shared: VellezoInternal?
        get() = if (isInitialized) this else null

    /**
     * Synchronized so two concurrent first calls cannot both pass the shared check and initialize
     * twice.
     */
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, packageName: String? = null): Boolean {
        // A repeat call returns false and ignores its new arguments, including a different appId.
        if (shared != null) {
            VellezoLogger.i("VelleZo is already initialized")
            return false
        } else if (context == null) {
            throw InvalidParameterException("VelleZo must be initialized with a valid context")
        }

        VellezoLogger.i("Initializing VelleZo version ${Vellezo.sdkVersion}")
        applicationContext = WeakReference(context.applicationContext)
        initLocal(appId, packageName)
        checkInstallPackages()
        return true
    }

    /**
     * PreferenceManager is initialized first because the parameter fields below read from it. A
     * null appId throws only after the repository has been created.
     */
    private fun initLocal(appId: String?, packageName: String?) {
        val context = context ?: return
        PreferenceManager.initialize(context)
        repository = AdRepository(MemoryCacheAdDataSource(), CSServerAdDataSource())
        if (appId == null) {
            throw InvalidParameterException("VelleZo must be initialized with a valid app id")
        }
        // A null or blank name such as "  " falls back to the host app's own package name.
        val pkgName = if (packageName.isNullOrBlank()) {
            context.packageName
        } else {
            packageName
        }
        params = VellezoParameters(context, appId, pkgName)

        params.uid = PreferenceManager.getString(Field.USER_ID)
        // Int.MIN_VALUE marks a birth year that was never stored, which leaves the
        // VellezoParameters default in place.
        val birthYear = PreferenceManager.getInt(Field.BIRTH_YEAR, Int.MIN_VALUE)
        if (birthYear != Int.MIN_VALUE) {
            params.birthYear = birthYear
        }
        val genderText = PreferenceManager.getString(Field.GENDER)
        // Missing text, or a fromValue result of null, gives Gender.UNKNOWN.
        params.gender = genderText?.let { Gender.fromValue(it) } ?: Gender.UNKNOWN

        setAppId(appId)

        // From API 26, manifest receivers no longer get implicit broadcasts such as PACKAGE_ADDED,
        // so the receiver is registered at runtime.
        if (Build.VERSION.SDK_INT >= 26) {
            registerInstallReceiver(context)
        }
        // Lifecycle callbacks can be registered only when the stored context is an Application
        // instance.
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks)
        }
    }

    fun setAppId(appId: String) {
        params.appId = appId
    }

    var installReceiver: InstallReceiver? = null

    override var offerwallListener: VellezoOfferwallListener? = null
    var lifeCycleListener: LifeCycleListener? = null
    var loginListener: LoginListener? = null
    var isTester = false
    var mustShowProduct = false
    var allowPoints = false
    var useSystemDialogInSharedWebview: Boolean = false

    var config: VellezoConfig = VellezoConfig()

    var defaultOfferwallListFragment: Class<out BaseOfferwallListFragment> = DefaultOfferwallListFragment::class.java
    var defaultOfferwallDetailFragment: Class<out BaseOfferwallDetailFragment> = DefaultOfferwallDetailFragment::class.java
    var offerwallListFragment: Class<out BaseOfferwallListFragment> = DefaultOfferwallListFragment::class.java
    var offerwallDetailFragment: Class<out BaseOfferwallDetailFragment> = DefaultOfferwallDetailFragment::class.java
    var customActionbarBackButtonDrawable: Drawable? = null

    // The stored value is kept, but the color is always read from resources
    internal var highLightTextColor: Int = 0
        get() = context?.let { ContextCompat.getColor(it, R.color.colorVellezoHighLightText) } ?: 0

    internal var rewardTypeName: String = "리워드"
    internal var rewardUnitName: String = ""
    internal var defaultOfferwallDetailTitle: String = "상세 페이지"
    var defaultSupportDescription = "이용문의"
    internal var defaultRewardIcon = R.drawable.ic_cash_yellow
    var supportTitleTextGravity = Gravity.CENTER

    /**
     * Like highLightTextColor, an assigned value is stored but ignored by the getter, which
     * returns 0 once the context is gone.
     */
    var supportActionbarColor: Int = 0
        get() = context?.let { ContextCompat.getColor(it, R.color.colorVellezoSupportActionbarBackground) } ?: 0

    var user: User? = null

    /**
     * Assigning the current value returns at once, so caches and the user survive a no-op
     * assignment.
     */
    var server: Server = Server.Production
        set(value) {
            if (field == value) return
            field = value
            VellezoLogger.i("Server Change -> ${field.name}")

            repository.clearAll()
            user = null
            // Any server other than Development or Staging maps to the production URLs.
            serverInfo = when (field) {
                Server.Development -> Constants.DEVELOPMENT_URLS
                Server.Staging -> Constants.STAGING_URLS
                else -> Constants.PRODUCTION_URLS
            }
            // Both API clients are reinitialized only after serverInfo holds the new URLs.
            LogicApi.reInit()
            PointsLogicApi.reInit()
        }

    /**
     * Starts as the production URLs, matching the default server value.
     */
    var serverInfo: Constants.UrlInfo = Constants.PRODUCTION_URLS

    fun showOfferwall(adId: Int? = null, keepParent: Boolean = true, tabSlug: String? = null, taskStackBuilder: TaskStackBuilder? = null) {
        // The cache is cleared and parameters logged before the context check, so both happen even
        // when the launch is skipped.
        repository.clearAll()
        runTest()
        val context = context ?: return
        val intent = Intent(context, OfferwallListActivity::class.java)
        // NEW_TASK is required because this context is the application context, not an activity.
        // SINGLE_TOP plus CLEAR_TOP reuse an existing list activity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // EXTRA_KEEP_PARENT is sent only together with an ad id.
        if (adId != null) {
            intent.putExtra("AD_ID", adId)
            intent.putExtra("EXTRA_KEEP_PARENT", keepParent)
        }

        if (tabSlug != null) {
            intent.putExtra("EXTRA_TAB_SLUG", tabSlug)
        }

        // With a builder, the list intent becomes the top entry of the builder's stack, and the
        // whole stack is started together.
        if (taskStackBuilder != null) {
            taskStackBuilder.addNextIntent(intent)
            taskStackBuilder.startActivities()
        } else {
            context.startActivity(intent)
        }
    }

    fun participate(adId: Int, callback: ParticipateCallback) {
        LogicApi.participate(adId).subscribe(
                {
                    // The callback gets the URI with its parameters replaced before the view
                    // intent starts. If the context is gone, only the callback runs.
                    val uri = UriHandler.replaceParams(it.landingUrl)
                    callback.onSuccess(uri)

                    context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                },
                { throwable ->
                    var error = VellezoError()
                    if (throwable is HttpException) {
                        // Integer division groups status codes by hundreds: 404 / 100 = 4 goes to
                        // onFailure, while 500 / 100 = 5 goes to onError.
                        if (throwable.code() / 100 == 4) {
                            val e = throwable.response()!!
                            val gson = GsonBuilder().create()
                            try {
                                // An unreadable body leaves error as an empty VellezoError, and
                                // onFailure is still called with its code and message.
                                error = gson.fromJson(e.errorBody()?.string(), VellezoError::class.java) ?: error
                            } catch (io: Exception) {
                                // handle failure at error parse
                            }
                            // Passes on only the parsed code and message, wrapped in a new
                            // VellezoError.
                            callback.onFailure(VellezoError(error.code, error.message))
                        } else {
                            callback.onError(throwable)
                        }
                    } else {
                        callback.onError(throwable)
                    }
                },
                {}
        )
    }

    /**
     * Any earlier receiver is unregistered first, and errors from that step are ignored, so repeat
     * calls never leave two receivers registered.
     */
    private fun registerInstallReceiver(context: Context) {
        installReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
            }
            installReceiver = null
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        // PACKAGE_ADDED intents carry a package: data URI, and a filter without this scheme would
        // not match them.
        filter.addDataScheme("package")

        val installReceiver = InstallReceiver()
        context.registerReceiver(installReceiver, filter)
        this.installReceiver = installReceiver
    }

    /**
     * Packages recorded by InstallPackages that are installed now are passed to
     * InstallReceiver.checkInstallPackage. A null list does nothing.
     */
    private fun checkInstallPackages() {
        val context = context ?: return
        val installPackages = InstallPackages.getPackages(context)
        if (installPackages != null) {
            for (packageName in installPackages) {
                if (isInstalled(packageName)) {
                    InstallReceiver.checkInstallPackage(context, packageName)
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * yields false. A missing context also yields false.
     */
    internal fun isInstalled(packageName: String): Boolean {
        context?.let {
            try {
                return it.packageManager.getPackageInfo(packageName, 0).packageName == packageName
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return false
    }

    /**
     * Resolves a market details URI and returns true only if one of the resolving activities
     * belongs to the store package. A missing context gives false.
     */
    internal fun isMarketEnabled(): Boolean {
        context?.let {
            val marketUri = "market://details?id=com.google.android.youtube"
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(marketUri)
            return it.packageManager.queryIntentActivities(intent, 0).any { info -> info.activityInfo.packageName == "com.android.vending" }
        }
        return false
    }

    /**
     * Builds a multi-line dump of the user, device and app parameters and logs it. It reads
     * params, so it needs initialize to have run.
     */
    fun runTest() {
        var message = "Display current info\n"
        message += "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n"
        message += "user:\n"
        message += "  user_id: ${params.uid}\n"
        message += "  gender: ${params.gender}\n"
        message += "  birth_year: ${params.birthYear}\n"
        message += "device:\n"
        message += "  google_ad_id: ${params.googleAdId}\n"
        message += "  is_lat: ${params.isLat}\n"
        message += "app:\n"
        message += "  package_name: ${params.packageName}\n"
        message += "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n"
        VellezoLogger.i(message)
    }

    /**
     * Returns silently before initialize. An unchanged value is still logged, but nothing is
     * written to preferences.
     */
    fun setGender(gender: Gender) {
        if (!::params.isInitialized) return
        VellezoLogger.i("set gender: from='${params.gender}' to='$gender'")
        if (params.gender == gender) return
        params.gender = gender
        PreferenceManager.setString(Field.GENDER, gender.value)
    }

    fun setBirthYear(birthYear: Int) {
        if (!::params.isInitialized) return
        VellezoLogger.i("set birth year: from='${params.birthYear}' to='$birthYear'")
        if (params.birthYear == birthYear) return
        params.birthYear = birthYear
        PreferenceManager.setInt(Field.BIRTH_YEAR, birthYear)
    }

    /**
     * A changed uid marks the repository cache dirty and drops the current user. loginListener is
     * told of success only when the new uid is non-null.
     */
    fun setUid(uid: String?) {
        if (!::params.isInitialized) return
        VellezoLogger.i("set uid: from='${params.uid}' to='$uid'")
        if (params.uid == uid) return
        params.uid = uid
        repository.cacheIsDirty = true
        // Clears every stored preference before USER_ID is written again below, so gender and
        // birth year saved by earlier setters do not carry over to the new uid; the in-memory
        // values go back to their defaults too, as a launch would read them.
        PreferenceManager.reset()
        params.gender = Gender.UNKNOWN
        params.birthYear = 1800
        user = null
        if (uid != null) {
            loginListener?.success()
        }
        // Written after the reset, so the new uid is the one preference that survives the change.
        PreferenceManager.setString(Field.USER_ID, uid)
    }
}
