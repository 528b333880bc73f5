package com.zenvitec.buzzad.benefit.extauth

import android.content.Context
import com.zenvitec.buzzad.benefit.config.FeatureConfig

/**
 * Built through Builder, which guarantees a non-null comebackDeeplink and localized default texts.
 */
class ExtauthConfig(
    val publisherAppIcon: Int?,
    val comebackDeeplink: String,
    val loginTitle: String,
    val loginDescription: String
) : FeatureConfig {

    class Builder(private val context: Context) {
        private var publisherAppIcon: Int? = null
        private var comebackDeeplink: String? = null
        /**
         * Title and description default to the single-provider strings resolved when the builder
         * is created, so setters simply overwrite them.
         */
        private var loginTitle: String =
            context.getString(R.string.bz_extauth_login_single_provider_title)
        private var loginDescription: String =
            context.getString(R.string.bz_extauth_login_single_provider_description)

        /**
         * Sets the publisher's app icon.
         *
         * If not provided, the application icon is used.
         * @param publisherAppIcon Publisher's app icon
         */
        fun setAppIcon(publisherAppIcon: Int): Builder {
            this.publisherAppIcon = publisherAppIcon
            return this
        }

        /**
         * Sets the deeplink to return to the publisher's application from the provider application.
         *
         * If not provided, it is built from the deeplink scheme resource, the package name and the deeplink path resource.
         * @param comebackDeeplink Deeplink
         */
        fun setComebackDeeplink(comebackDeeplink: String): Builder {
            this.comebackDeeplink = comebackDeeplink
            return this
        }

        /**
         * Sets the login description.
         * @param description Login description text
         */
        fun setLoginDescription(description: String): Builder {
            loginDescription = description
            return this
        }

        /**
         * Sets the login title.
         * @param title Login title text
         */
        fun setLoginTitle(title: String): Builder {
            loginTitle = title
            return this
        }

        fun build(): ExtauthConfig {
            applyDefaults()
            // The `!!` relies on applyDefaults having run first; it always fills comebackDeeplink,
            // so build cannot throw here.
            return ExtauthConfig(publisherAppIcon, comebackDeeplink!!, loginTitle, loginDescription)
        }

        // Fills in the app icon and comeback deeplink when they were not set
        private fun applyDefaults() {
            if (publisherAppIcon == null) {
                // applicationInfo is treated as nullable, so the icon may stay null and
                // ExtauthConfig accepts a null icon.
                publisherAppIcon = context.applicationInfo?.icon
            }
            if (comebackDeeplink == null) {
                // The scheme and path resources are joined around the package name with "://"
                // between scheme and package, so the path resource should begin with its own
                // separator.
                comebackDeeplink = context.getString(R.string.extauth_deeplink_scheme) + "://" +
                        context.packageName +
                        context.getString(R.string.extauth_deeplink_path)
            }
        }
    }
}
