/* Stand-in for the Criteo publisher SDK (not served here): only the members the app calls. */
package com.criteo.publisher.model;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
