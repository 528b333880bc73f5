package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

/**
 * Where a feed promotion is placed: a slide of a carousel.
 */
enum class PlacementType {
    CAROUSEL
}
