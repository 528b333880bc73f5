/*
 * Maps genders to their string values, with UNKNOWN as the fallback.
 */
package co.vellezo.offerwall

enum class Gender(val value: String) {
    UNKNOWN("other"),
    MALE("man"),
    FEMALE("woman");
    companion object {
        fun fromValue(value: String): Gender {
            // Matching is exact and case-sensitive, so "Man" returns UNKNOWN.
            return Gender.values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
