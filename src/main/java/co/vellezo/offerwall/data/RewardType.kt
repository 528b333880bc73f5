package co.vellezo.offerwall.data

import org.json.JSONException
import org.json.JSONObject

/**
 * 광고내 리워드의 단위(Unit), 명칭 (Name) 정보
 * 1) 리워드 타입별 ID
 * 2) 리워드 타입별 텍스트 (e.g. 캐쉬, 포인트)
 * 3) 리워드 타입별 우선순위(Priority)
 * 4) 리워드 타입별 단위(Unit, e.g. 원, P)
 * @param [id] Int 필드(리워드 타입별 ID)
 * @param name String 필드(리워드 타입별 텍스트)
 * @param priority Int 필드(리워드 타입별 우선순위)
 * @param unit String 필드(리워드 타입별 단위)
 */


data class RewardType(
    var id: Int,
    var name: String,
    var priority: Int,
    var unit: String
) {
    companion object {
        @Throws(JSONException::class)
        fun fromJson(jsonStr: String): RewardType? {
            // A malformed string makes the JSONObject constructor throw JSONException rather than
            // return null.
            val jsonObj = JSONObject(jsonStr)
            // All four keys must be present; if any one is missing the result is null instead of a
            // partial RewardType.
            return if (jsonObj.has(FIELD_ID) && jsonObj.has(FIELD_NAME) && jsonObj.has(FIELD_PRIORITY) && jsonObj.has(
                    FIELD_UNIT
                )
            ) {
                // getInt throws JSONException when id or priority is present but not numeric, so
                // presence alone does not guarantee success.
                RewardType(
                    jsonObj.getInt(FIELD_ID),
                    jsonObj.getString(FIELD_NAME),
                    jsonObj.getInt(FIELD_PRIORITY),
                    jsonObj.getString(FIELD_UNIT)
                )
            } else {
                null
            }
        }

        const val FIELD_ID = "id"
        const val FIELD_NAME = "name"
        const val FIELD_PRIORITY = "priority"
        const val FIELD_UNIT = "unit"
    }

    fun toJsonString(): String {
        return "{$FIELD_ID:$id,$FIELD_NAME:$name,$FIELD_PRIORITY:$priority,$FIELD_UNIT:$unit}"
    }
}
