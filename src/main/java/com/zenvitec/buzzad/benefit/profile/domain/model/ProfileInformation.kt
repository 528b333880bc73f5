/*
 * Holds a birth year and a gender string as one immutable value with structural equality.
 */
package com.zenvitec.buzzad.benefit.profile.domain.model

data class ProfileInformation (val birthYear: Int, val gender: String)
