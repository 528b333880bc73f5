/*
 * Holds the parameters used to refresh remote configuration, with only appId required and every
 * other field defaulting to null or zero. The nested Builder collects the optional values through
 * chained setters and copies them into a new ConfigParams in build; authToken alone stays mutable
 * after construction.
 */
package com.zenvitec.lib.config

/**
 * Data class that represents the parameters to refresh the configs
 *
 * @property appId Your app id
 * @property unitId Your unit id
 * @property ifa Advertising id
 * @property sdkVersion Target sdk version
 * @property sdkVersionCode Target sdk version code
 * @property sdkName Target sdk name
 * @property authToken A token string that is used to call API calls
 */
data class ConfigParams constructor(val appId: String, val unitId: Long? = null, val ifa: String? = null, val sdkVersion: String? = null, val sdkVersionCode: Int = 0, val sdkName: String? = null, var authToken: String? = null) {

    /**
     * Builder class for creating a new [ConfigParams] instance
     *
     * @property appId Your app id
     */
    data class Builder(val appId: String) {
        /**
         * These defaults match the ConfigParams constructor defaults, so a build with only appId
         * set equals ConfigParams(appId). As a data class, Builder's equals and hashCode compare
         * appId only, not these fields.
         */
        private var unitId: Long? = null
        private var ifa: String? = null
        private var sdkVersion: String? = null
        private var sdkVersionCode: Int = 0
        private var sdkName: String? = null
        private var authToken: String? = null


        /**
         * Sets unitId to [ConfigParams]
         *
         * @param unitId
         * @return
         */
        fun unitId(unitId: Long?) = apply {
            // apply returns this Builder so calls chain; calling a setter again overwrites the
            // earlier value.
            this.unitId = unitId
        }

        /**
         * Sets ifa to [ConfigParams]
         *
         * @param ifa
         * @return
         */
        fun ifa(ifa: String?) = apply {
            this.ifa = ifa
        }

        /**
         * Sets sdkVersion to [ConfigParams]
         * @suppress
         *
         * @param sdkVersion
         * @return
         */
        fun sdkVersion(sdkVersion: String?) = apply {
            this.sdkVersion = sdkVersion
        }

        /**
         * Sets sdkVersionCode to [ConfigParams]
         * @suppress
         *
         * @param sdkVersionCode
         * @return
         */
        fun sdkVersionCode(sdkVersionCode: Int) = apply {
            // Being a plain Int, 0 serves as the unset value and cannot be told apart from an
            // explicit 0.
            this.sdkVersionCode = sdkVersionCode
        }

        /**
         * Sets sdkName to [ConfigParams]
         * @suppress
         *
         * @param sdkName
         * @return
         */
        fun sdkName(sdkName: String?) = apply {
            this.sdkName = sdkName
        }

        /**
         * Sets authToken to [ConfigParams]
         *
         * @param authToken
         * @return
         */
        fun authToken(authToken: String?) = apply {
            // authToken is a var on ConfigParams, so it can also be changed on a built instance.
            this.authToken = authToken
        }

        /**
         * Creates a new [ConfigParams] instance
         *
         * @return a new [ConfigParams] instance
         */
        fun build() = ConfigParams(appId, unitId, ifa, sdkVersion, sdkVersionCode, sdkName, authToken)
    }

}
