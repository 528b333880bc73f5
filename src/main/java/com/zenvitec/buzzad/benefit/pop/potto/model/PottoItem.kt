/*
 * One ticket slot with an optional number, day label and drawable flag.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

data class PottoItem(
    val number: Int?,
    val date: String,
    val drawable: Boolean,
)
