package com.zenvitec.dagger.base

/**
 * Holds the component providers of the library's parts under their names (e.g. "BuzzAdBenefit"),
 * so that screens reach the dependency graph built at init.
 */
object Injection {
    val providerMap: MutableMap<String, Any> = HashMap()
}
