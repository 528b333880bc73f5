/*
 * Wraps the list of histories returned by getPointsHistoryList.
 */
package co.vellezo.offerwall.integration.points.data

data class PointsHistoryList(val pointsHistories: List<PointsHistory>)
