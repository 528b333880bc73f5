package com.zenvitec.buzzvideo.model

/**
 * The kind of a player failure.
 */
enum class PlayerError {
    SOURCE,
    RENDERER,
    REMOTE,
    OUT_OF_MEMORY,
    UNEXPECTED
}
