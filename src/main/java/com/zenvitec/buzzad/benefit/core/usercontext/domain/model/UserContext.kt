package com.zenvitec.buzzad.benefit.core.usercontext.domain.model

/**
 * What the library knows of the user's app: the name of the app's points.
 */
data class UserContext(val pointInfo: PointInfo) {
    data class PointInfo(val unit: String)
}
