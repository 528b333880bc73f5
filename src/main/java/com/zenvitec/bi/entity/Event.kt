package com.zenvitec.bi.entity

/**
 * One BI event as the library tracks it.
 */
data class Event(
    val unitId: String,
    val type: String,
    val name: String,
    val attributes: Map<String, Any?>?,
    val createdAt: Long
)
