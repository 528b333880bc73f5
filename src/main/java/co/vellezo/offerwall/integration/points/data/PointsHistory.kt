/*
 * Holds one points history entry read from server responses.
 */
package co.vellezo.offerwall.integration.points.data

class PointsHistory {
    lateinit var campaignName: String
    lateinit var createdAt: String
    var points: Int = 0
}
