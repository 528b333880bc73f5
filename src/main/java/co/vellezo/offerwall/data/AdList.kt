package co.vellezo.offerwall.data

/**
 * 광고 전달 서비스 정보 모음
 *
 */


data class AdList(
    val tabs: List<Tab>?,
    val ads: List<Ad>
)
