package com.zenvitec.adnadloader.igaworks

/**
 * A load failure reported by the AdPopcorn SSP SDK.
 */
class IgaworksException(message: String?) : Exception(message)
