/*
 * Wraps the user returned by getUser, registUser, updateUser and requestPurchase.
 */
package co.vellezo.offerwall.integration.points.data

data class UserInfo(val user: User)
