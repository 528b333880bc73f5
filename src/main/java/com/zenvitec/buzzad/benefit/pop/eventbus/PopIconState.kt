package com.zenvitec.buzzad.benefit.pop.eventbus

/**
 * What the pop's floating icon is asked to do: collapse to the icon, hide behind the feed's close
 * button, or close.
 */
enum class PopIconState {
    COLLAPSE,
    HIDE,
    CLOSE
}
