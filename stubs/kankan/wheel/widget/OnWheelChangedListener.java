/* Stand-in for the android-wheel (kankan) widget, which no registry serves: the listener the app implements. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
