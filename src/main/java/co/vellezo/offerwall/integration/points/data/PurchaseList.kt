/*
 * Wraps the list of purchases returned by getPurchaseList.
 */
package co.vellezo.offerwall.integration.points.data

data class PurchaseList(val purchases: List<Purchase>)
