/*
 * Describes one past purchase sent by the server; Gson fills brandName from the company_name key.
 */
package co.vellezo.offerwall.integration.points.data

import com.google.gson.annotations.SerializedName

class Purchase {
    var points: Int = 0
    lateinit var createdAt: String
    lateinit var productName: String
    var thumbnailUrl: String? = null

    @SerializedName("company_name")
    var brandName: String? = null
}
