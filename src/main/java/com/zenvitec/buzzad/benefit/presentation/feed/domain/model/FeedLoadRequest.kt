package com.zenvitec.buzzad.benefit.presentation.feed.domain.model

/**
 * BuzzAd Feed 의 광고 요청을 위한 key object. hashCode 와 equals 메소드를 구현합니다.
 *
 * @param refresh 광고 요청이 refresh인지 아닌지 여부.
 * @param revenueTypes 요청할 광고 타입
 * @param categories 광고 요청 카테고리
 * @param cpsCategories CpsAd 요청 카테고리
 * @param loadArticles Article 로드 여부
 */
data class FeedLoadRequest(
    val refresh: Boolean,
    val revenueTypes: Array<String>?,
    val categories: Array<String>?,
    val cpsCategories: Array<String>?,
    val loadArticles: Boolean
) {
    /**
     * Overridden because data class equality compares arrays by reference; here two requests with
     * equal array contents are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as FeedLoadRequest

        if (refresh != other.refresh) return false
        if (!arraysEqual(revenueTypes, other.revenueTypes)) return false
        if (!arraysEqual(categories, other.categories)) return false
        if (!arraysEqual(cpsCategories, other.cpsCategories)) return false
        if (loadArticles != other.loadArticles) return false

        return true
    }

    private fun <T> arraysEqual(one: Array<T>?, other: Array<T>?): Boolean {
        // Null equals only null; a null array and an empty array are not equal.
        if (one == null || other == null) return one == other

        return one.contentEquals(other)
    }

    /**
     * Must agree with equals: contentHashCode hashes elements, and a null array adds 0, the same
     * as an empty one, which only collides without breaking equality.
     */
    override fun hashCode(): Int {
        var result = refresh.hashCode()
        result = 31 * result + (revenueTypes?.contentHashCode() ?: 0)
        result = 31 * result + (categories?.contentHashCode() ?: 0)
        result = 31 * result + (cpsCategories?.contentHashCode() ?: 0)
        result = 31 * result + loadArticles.hashCode()
        return result
    }
}
