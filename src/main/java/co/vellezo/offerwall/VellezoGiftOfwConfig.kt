package co.vellezo.offerwall

/**
 * A VellezoConfig whose points header names its start button itself.
 */
open class VellezoGiftOfwConfig : VellezoConfig() {
    var startButtonName: CharSequence = "$offerwallListTitle 시작하기"
}
