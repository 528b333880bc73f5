package co.vellezo.offerwall.data.source.local

import android.content.Context

/**
 * Click keys of joined install ads, by package name, waiting for the app's install. Kept in their
 * own preferences file, so a uid change (which wipes co.vellezo.prefs) does not drop them.
 */
object InstallPackages {
    private const val PREFS_FILENAME = "co.vellezo.install_packages"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    fun put(context: Context, packageName: String, clickKey: String) {
        prefs(context).edit().putString(packageName, clickKey).apply()
    }

    fun getPackages(context: Context): Iterable<String>? = prefs(context).all.keys.toList()

    fun getClickKey(context: Context, packageName: String): String? = prefs(context).getString(packageName, null)

    fun remove(context: Context, packageName: String) {
        prefs(context).edit().remove(packageName).apply()
    }
}
