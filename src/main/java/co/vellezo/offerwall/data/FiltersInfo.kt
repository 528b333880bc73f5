package co.vellezo.offerwall.data

/**
 * 참여 대상 필터: gender is a Gender.value ("man", "woman"), null for everyone.
 */
class FiltersInfo {
    var gender: String? = null
    var age: AgeFilter? = null
}
