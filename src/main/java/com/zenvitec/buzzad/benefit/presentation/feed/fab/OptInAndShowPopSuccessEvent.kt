package com.zenvitec.buzzad.benefit.presentation.feed.fab

/**
 * Published on the RxBus once the pop was turned on from the feed's button.
 */
class OptInAndShowPopSuccessEvent
