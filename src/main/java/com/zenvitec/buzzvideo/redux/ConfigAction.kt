/*
 * Sealed config actions, each carrying one value: the auto-play type, the auto-play enabled flag
 * or the shadow enabled flag.
 */
package com.zenvitec.buzzvideo.redux

sealed class ConfigAction : BuzzVideoAction {
    data class SetAutoPlayType(val autoPlayType: AutoPlayType) : ConfigAction()
    data class SetAutoPlayEnabled(val autoPlayEnabled: Boolean) : ConfigAction()
    data class SetShadowEnabled(val shadowEnabled: Boolean) : ConfigAction()
}
