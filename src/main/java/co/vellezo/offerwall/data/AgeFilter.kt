package co.vellezo.offerwall.data

/**
 * 참여 제한 나이 정보
 * 1) 최소 제한 나이
 * 2) 최대 제한 나이
 * @param [from] Int 필드(최소 제한 나이)
 * @param [to] Int 필드(최대 제한 나이)
 */


data class AgeFilter(
    var from: Int = Int.MIN_VALUE, // param: from -  min age to sign up
    var to: Int = Int.MAX_VALUE // param: to -  max age to sign up
)
