package com.zenvitec.buzzad.benefit.core.point

/**
 * 포인트 설정 값을 나타냅니다.
 *
 * @property minRedeemAmount 포인트 최소 교환 단위
 * @property autoRedeem 자동 교환 사용 여부
 * @property pointRate 포인트 적립 지급 비율
 */
data class BuzzAdPointConfig(
    val minRedeemAmount: Int,
    val autoRedeem: Boolean,
    val pointRate: Int
)
