/*
 * Defines a product-id extra key and a percentage-of-argument helper.
 */
package co.vellezo.offerwall.integration.points

internal const val EXTRA_PRODUCT_ID = "PRODUCT_ID"

fun Int.percent(percent: Int): Int = (this.toDouble() / percent.toDouble() * 100.0).toInt()
