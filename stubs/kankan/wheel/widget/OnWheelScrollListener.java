/* Stand-in for the android-wheel (kankan) widget, which no registry serves: the listener the app implements. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
