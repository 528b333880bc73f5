package com.zenvitec.buzzad.benefit.presentation.feed.container

/**
 * Where the feed opens: in the pop's own screen or full screen.
 */
enum class FeedContainerType {
    Pop,
    FullScreen
}
