/*
 * Holds a title and description, which Gson reads into Product.statusInfo from status_infos.
 */
package co.vellezo.offerwall.integration.points.data

class StatusInfo {
    val title: String? = null
    val desc: String? = null
}
