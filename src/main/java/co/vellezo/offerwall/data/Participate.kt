package co.vellezo.offerwall.data

/**
 * 참여 시작 URL 정보 및 Click Key
 * 1) 참여 시작 URL
 * 2) Click Key
 * @param [clickKey] String 필드(Click Key)
 * @param [landingUrl] String 필드(참여 시작 URL)
 */

data class Participate(
    var clickKey: String,
    var landingUrl: String
)
