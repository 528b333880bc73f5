// Stand-in for the hover library (io.mattcarroll.hover, a fork; not served): told when the user closes the
// floating icon (a long press on it here).
package io.mattcarroll.hover;

public interface OnExitListener {
    void onExit();
}
