package com.zenvitec.buzzad.benefit.extauth.domain.model

/**
 * A provider users log in with, and the name of its points.
 */
data class ExternalAuthProvider(val id: String, val pointName: String)
