package co.vellezo.offerwall.utils

import co.vellezo.offerwall.data.RewardType
import org.json.JSONArray

/**
 * The reward types of the last response that listed them (its "reward_types" array).
 */
object RewardTypeManager {
    @Volatile
    var rawData: String = "[]"

    private val rewardTypes: List<RewardType>
        get() = try {
            val array = JSONArray(rawData)
            (0 until array.length()).mapNotNull { RewardType.fromJson(array.getJSONObject(it).toString()) }
        } catch (e: Exception) {
            emptyList()
        }

    fun getRewardTypeWithId(id: Int): RewardType? = rewardTypes.firstOrNull { it.id == id }

    /** The type with the highest priority, as ads are ranked. */
    val topPriorityRewardType: RewardType?
        get() = rewardTypes.maxByOrNull { it.priority }
}
