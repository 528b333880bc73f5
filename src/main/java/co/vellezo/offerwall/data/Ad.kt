package co.vellezo.offerwall.data

import co.vellezo.offerwall.Gender
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * 광고 정보 (field names arrive in snake_case)
 */
class Ad {
    var id: Int = 0
    var campaignId: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var reward: Int = 0
    var accumulableReward: Int = 0
    var rewardTypeId: Int = 0
    var thumbImage: String? = null
    var showStatus: Int = 0
    var priority: Float = 0f
    var completed: Int = 0
    var adTypeCode: String? = null
    var deeplink: String? = null
    var packageName: String? = null
    var isNew: Boolean = false
    var nextParticipateStr: String? = null
    /** Epoch millis in server time from which the ad can be joined again. */
    var nextParticipateAt: Long = 0
    var adStatus: AdStatus = AdStatus.NONE
    var filter: FiltersInfo? = null
    var viewItemsInfo: ViewItemsInfo? = null

    val isCompleted: Boolean
        get() = completed != 0

    /**
     * False when the filter names another gender, or when the age from the birth year falls
     * outside its age range.
     */
    fun isVisible(gender: Gender, birthYear: Int): Boolean {
        val filter = filter ?: return true
        if (filter.gender != null && filter.gender != gender.value) return false
        val age = Calendar.getInstance().get(Calendar.YEAR) - birthYear
        return filter.age?.let { age in it.from..it.to } ?: true
    }

    /** The server sends ad_status as a number. */
    enum class AdStatus(val value: Int) {
        @SerializedName("0") NONE(0),
        @SerializedName("1") NORMAL(1),
        @SerializedName("2") END(2),
        @SerializedName("3") EXCEED_TIME_CAP(3);

        companion object {
            fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: NONE
        }
    }
}
