/*
 * Describes one product sent by the server; Gson reads company_name into brandName and
 * status_infos into statusInfo.
 */
package co.vellezo.offerwall.integration.points.data

import com.google.gson.annotations.SerializedName

class Product {
    val id: Int = 0
    val name: String? = null
    @SerializedName("company_name")
    val brandName: String? = null
    val thumbnailUrl: String? = null
    val price: Int = 0
    val duration: Int = 0
    val itemInfo: String? = null

    /**
     * Stays "normal" when the response has no status field.
     */
    var status: String? = "normal"
    var expirationText: String? = null

    @SerializedName("status_infos")
    lateinit var statusInfo: StatusInfo
}
