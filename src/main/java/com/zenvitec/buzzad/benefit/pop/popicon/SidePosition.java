/*
 * Immutable value that pairs a screen side with a vertical position given as a percentage.
 */
package com.zenvitec.buzzad.benefit.pop.popicon;

public class SidePosition {

    public enum Side {
        LEFT,
        RIGHT
    }

    private final Side side;
    private final float verticalPercentage;

    public SidePosition(Side side, float verticalPercentage) {
        this.side = side;
        this.verticalPercentage = verticalPercentage;
    }

    @Override
    public String toString() {
        // side must be non-null here, since name() is called on it.
        return "side = " + side.name() + ", verticalPercentage = " + verticalPercentage;
    }

    public Side getSide() {
        return side;
    }

    public float getVerticalPercentage() {
        return verticalPercentage;
    }
}
