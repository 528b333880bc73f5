/*
 * Holds the point settings: minimum redeem amount, auto-redeem flag and point rate.
 */
package com.zenvitec.lib.point.domain.model

data class PointAppConfig(val minRedeemAmount: Int, val autoRedeem: Boolean, val pointRate: Int)
