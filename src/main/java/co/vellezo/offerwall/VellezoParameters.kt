/*
 * Gathers app, device and advertising details once, at construction, and exposes them as key-value
 * maps for building requests. The constructor calls populateParams only when the context is
 * non-null. populateParams checks the ids, starts a background thread that looks up the
 * advertising ID by reflection, then reads package and build information on the calling thread.
 * The advertising ID arrives later through setGoogleAdId, and initGoogleAdId becomes true when the
 * lookup ends, whether it succeeded or not. Maps built before then carry an empty ID and isLat 0.
 * This class never assigns uid, birthYear or gender itself.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import co.vellezo.offerwall.utils.VellezoLogger

import java.lang.ref.WeakReference

/**
 * With a null context, every field keeps its default value.
 */
internal class VellezoParameters(context: Context?,
                                appId: String?,
                                packageName: String?) {
    var appId: String? = null
    var packageName: String? = null        // package name
    var versionCode: Int = 0         // apk version code
    var versionName: String? = null        // apk version name
    var installerPackageName: String? = null     // package name of the installing market, e.g. Google Play(com.android.vending)
    var appName: String? = null         // apk application name
    var installDate: Long = 0         // Epoch timestamp (seconds)

    var deviceModel: String? = null      // get device model. ex)SHV-E220S
    var deviceBrand: String? = null      // get device manufacturer name. ex)Samsung Electronics
    var deviceBuild: String? = null      // get device build display ID
    var deviceCpuType: String? = null    // CPU architecture as reported by "os.arch"
    var osVersion: String? = null        // OS version. ex) 4.2.2

    var screenWidth: Int = 0             // screen width (pixels)
    var screenHeight: Int = 0            // screen height (pixels)
    var screenDensity: String? = null    // screen density

    /**
     * Starts as an empty string rather than null, so maps built before the lookup finishes hold an
     * empty value.
     */
    var googleAdId: String? = ""            // Google Advertising ID
    var isLat: Int = 0                     // Limiting Ad Tracking Enabled. 0: disabled, 1: enabled
    /**
     * Set in the lookup's finally block, so true means the lookup has finished, not that it
     * succeeded.
     */
    var initGoogleAdId: Boolean = false     // whether the advertising ID lookup has finished
    var uid: String? = null
    var birthYear: Int = 1800
    var gender: Gender = Gender.UNKNOWN

    init {
        if (context != null) {
            populateParams(context, appId, packageName)
        }
    }

    /**
     * Returns early with a logged error when either id is null or blank, and then leaves every
     * field unset. Otherwise the ids are stored trimmed.
     */
    fun populateParams(context: Context, appId: String?, packageName: String?) {
        if (appId.isNullOrBlank() || packageName.isNullOrBlank()) {
            VellezoLogger.e("Invalid parameters")
            return
        }

        try {
            this.appId = appId.trim()
            this.packageName = packageName.trim()

            // getAdvertisingIdInfo blocks and must not run on the main thread, so it runs here on
            // its own thread. This method does not wait for it, so googleAdId may still be empty
            // when the method returns.
            GetAdvertisingId(context).let {
                val thread = Thread(it)
                thread.start()
            }

            with(context.packageManager) {
                try {
                    // A missing package leaves appName null instead of stopping the rest of the
                    // collection.
                    val applicationInfo = this.getApplicationInfo(packageName, 0)
                    appName = this.getApplicationLabel(applicationInfo).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    appName = null
                }

                try {
                    val pInfo = this.getPackageInfo(packageName, 0)
                    versionCode = pInfo.versionCode
                    versionName = pInfo.versionName
                    // firstInstallTime is in milliseconds, and dividing by 1000 gives seconds; for
                    // example, 1234567 becomes 1234.
                    installDate = pInfo.firstInstallTime / 1000
                } catch (e: PackageManager.NameNotFoundException) {
                    // Only versionCode is reset here; versionName and installDate keep their
                    // previous values.
                    versionCode = 0
                }

                installerPackageName = this.getInstallerPackageName(packageName)
            }

            // collect Device Info
            deviceModel = Build.MODEL
            deviceBrand = Build.MANUFACTURER
            deviceBuild = Build.DISPLAY
            deviceCpuType = System.getProperty("os.arch")

            // collect OS Info
            osVersion = Build.VERSION.RELEASE
        } catch (e: Exception) {
            // Any other exception stops collection partway through. Fields set before the failing
            // step keep their new values, and later ones keep their defaults.
            VellezoLogger.e("OfferwallSdk params initalization failed")
            e.printStackTrace()
        }
    }

    fun setGoogleAdId(googleAdId: String, isLatEnabled: Boolean) {
        this.googleAdId = googleAdId
        // Stored as 1 or 0 because both maps send it as text through toString.
        this.isLat = if (isLatEnabled) 1 else 0
    }

    /**
     * Looks up the Google Advertising ID via reflection and stores it in the enclosing parameters.
     */
    inner class GetAdvertisingId(context: Context) : Runnable {

        /**
         * A weak reference, so the background thread does not keep the context alive. If the
         * context has been collected, get() returns null, and any exception that causes lands in
         * the catch block.
         */
        private val weakContext: WeakReference<Context> = WeakReference(context)
        private lateinit var googleAdId: String
        private var isLatEnabled: Boolean = false

        override fun run() {
            try {
                // Reflection avoids a compile-time dependency on Play services. If the class is
                // absent, the exception is caught below and the ID stays empty.
                val ai = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient") .getDeclaredMethod(
                    "getAdvertisingIdInfo", Context::class.java).invoke(null, weakContext.get())
                googleAdId = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info").getDeclaredMethod("getId").invoke(ai) as String
                isLatEnabled = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info").getDeclaredMethod("isLimitAdTrackingEnabled").invoke(ai) as Boolean
                Log.i("OfferwallSdk", "@@@@ googleAdId=$googleAdId, isLatEnabled=$isLatEnabled")
                // Writes into the enclosing instance; this runnable's own fields only hold the
                // values long enough to log them.
                this@VellezoParameters.setGoogleAdId(googleAdId, isLatEnabled)
            } catch (e: Exception) {
                VellezoLogger.e(e.message)
                Log.i("OfferwallSdk", "@@@@ googleAdId not found. e=$e")
            } finally {
                // Runs on both success and failure.
                initGoogleAdId = true
            }
        }
    }

    /**
     * Returns mapped key-values for use with placeholder replacement.
     */
    fun toHash(): HashMap<String, String> {
        // Null fields become empty strings. {GOOGLE_AD_ID} and {ADVERTISING_ID} both take the same
        // advertising ID.
        return hashMapOf(
            "{SDK_VER}" to Vellezo.sdkVersion,
            "{UID}" to uid.orEmpty(),
            "{APP_ID}" to appId.orEmpty(),
            "{DEVICE_MODEL}" to deviceModel.orEmpty(),
            "{DEVICE_BRAND}" to deviceBrand.orEmpty(),
            "{OS_VER}" to osVersion.orEmpty(),
            "{GOOGLE_AD_ID}" to this.googleAdId.orEmpty(),
            "{ADVERTISING_ID}" to googleAdId.orEmpty(),
            "{IS_LAT}" to isLat.toString(),
            "{KEY}" to "KEY"
        )
    }

    /**
     * Returns stripped down mapped key-values.
     */
    fun toHashSmall(): HashMap<String, String> {
        // Uses plain snake-case keys and sends appId under three different keys. enable_testing is
        // "1" or "0", taken from the tester flag.
        return hashMapOf(
            "sdk_ver" to Vellezo.sdkVersion,
            "uid" to uid.orEmpty(),
            "app_id" to appId.orEmpty(),
            "pub_app_key" to appId.orEmpty(),
            "pub_app_token" to appId.orEmpty(),
            "device_model" to deviceModel.orEmpty(),
            "device_brand" to deviceBrand.orEmpty(),
            "os_ver" to osVersion.orEmpty(),
            "google_ad_id" to googleAdId.orEmpty(),
            "is_lat" to isLat.toString(),
            "enable_testing" to (if (VellezoInternal.isTester) "1" else "0"),
            "key" to "KEY"
        )
    }
}
