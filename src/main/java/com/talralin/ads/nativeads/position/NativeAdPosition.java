package com.talralin.ads.nativeads.position;

import java.util.ArrayList;
import java.util.Collections;

public class NativeAdPosition {
    /**
     * Ad positions (in the list with its ads) that the app sets: fixed ones, and, if enabled, one
     * every interval positions after the last fixed one.
     */
    public static class ClientPosition {
        private final ArrayList<Integer> mFixedPositions = new ArrayList<>();
        private int mRepeatInterval;

        public ClientPosition addFixedPosition(int position) {
            if (position >= 0 && !mFixedPositions.contains(position)) {
                mFixedPositions.add(position);
                Collections.sort(mFixedPositions);
            }
            return this;
        }

        /**
         * An interval below 2 turns the repeat off.
         */
        public ClientPosition enableRepeatingPositions(int interval) {
            mRepeatInterval = interval >= 2 ? interval : 0;
            return this;
        }

        /**
         * The first ad position after the given one, or -1 when none follows.
         */
        public int getNextPosition(int position) {
            for (int fixedPosition : mFixedPositions) {
                if (fixedPosition > position) {
                    return fixedPosition;
                }
            }
            if (mRepeatInterval == 0) {
                return -1;
            }
            int last = mFixedPositions.isEmpty() ? -1 : mFixedPositions.get(mFixedPositions.size() - 1);
            return last + ((position - last) / mRepeatInterval + 1) * mRepeatInterval;
        }
    }
}
