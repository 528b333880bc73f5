/* Stand-in for the YeahMobi ad SDK (a vendor jar, not served): only the members the app calls. */
package com.pridefen.ads;

/**
 * A decoded animated GIF, as the SDK's ImageView plays it: its frames (ARGB pixels) with their
 * delays in milliseconds, and its loop count (0: forever).
 */
public abstract class GifDecoder {
    public abstract int getFrameCount();

    public abstract int getLoopCount();

    public abstract int getDelay(int frame);

    public abstract int[] getFrame(int frame);

    public abstract int getWidth();

    public abstract int getHeight();
}
