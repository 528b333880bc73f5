/*
 * Holds the values the point module reads when it builds headers and the data source, with a
 * Builder for setting the optional ones in a chain. Only authToken can change after construction.
 */
package com.zenvitec.lib.point

data class PointParams(
    val appId: String,
    val unitId: Long? = null,
    val ifa: String? = null,
    val sdkVersion: String? = null,
    val sdkVersionCode: Int = 0,
    val sdkName: String? = null,
    var authToken: String? = null
) {
    /**
     * Each setter stores its value and returns the same builder, and build copies the current
     * values, so any field left unset keeps null or 0. Equality compares only appId.
     */
    data class Builder(val appId: String) {
        private var unitId: Long? = null
        private var ifa: String? = null
        private var sdkVersion: String? = null
        private var sdkVersionCode = 0
        private var sdkName: String? = null
        private var authToken: String? = null

        fun unitId(unitId: Long?) = apply { this.unitId = unitId }
        fun ifa(ifa: String?) = apply { this.ifa = ifa }
        fun sdkVersion(sdkVersion: String?) = apply { this.sdkVersion = sdkVersion }
        fun sdkVersionCode(sdkVersionCode: Int) = apply { this.sdkVersionCode = sdkVersionCode }
        fun sdkName(sdkName: String?) = apply { this.sdkName = sdkName }
        fun authToken(authToken: String?) = apply { this.authToken = authToken }

        fun build(): PointParams =
            PointParams(appId, unitId, ifa, sdkVersion, sdkVersionCode, sdkName, authToken)
    }
}
