/*
 * Reports the SDK version as a fixed string literal.
 */
package com.zenvitec.buzzvideo

object VersionProvider {

    fun getSdkVersion(): String {
        return "2.7.12"
    }
}
