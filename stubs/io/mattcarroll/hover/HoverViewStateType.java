// Stand-in for the hover library (io.mattcarroll.hover, a fork; not served): the states of a HoverView.
package io.mattcarroll.hover;

public enum HoverViewStateType {
    CLOSED,
    COLLAPSED,
    HIDDEN,
    PREVIEWED
}
