/*
 * Identifies a map tile by x, y and zoom, with value-based equality and a quadtree key string.
 */
package com.autonavi.mapapi;

public final class QuadKey {
    /**
     * Has 21 entries, so toString handles zoom levels up to 21.
     */
    private static final int[] POWERS_OF_TWO;
    public final int tileX;
    public final int tileY;
    public final int zoom;

    static {
        POWERS_OF_TWO = new int[]{1, 2, 4, 8, 16, 32, 64, 128,
                256, 512, 1024, 2048, 4096, 8192, 16384, 32768,
                65536, 131072, 262144, 524288, 1048576};
    }

    public QuadKey(int tileX, int tileY, int zoom) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        if (other == null) {
            equal = false;
        } else if (other.getClass() != getClass()) {
            equal = false;
        } else {
            QuadKey quadKey = (QuadKey) other;
            if (this.tileX == quadKey.tileX && this.tileY == quadKey.tileY && this.zoom == quadKey.zoom) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return ((this.tileX * 7) + (this.tileY * 11)) + (this.zoom * 13);
    }

    /**
     * Emits one digit per level from the highest bit down, where digit = x bit + 2 × y bit.
     * Example: tileX 3, tileY 1, zoom 2 gives "1" then "3", so "13". Zoom 0 gives an empty string.
     */
    @Override
    public final String toString() {
        String str = "";
        for (int i = this.zoom - 1; i >= 0; i--) {
            int xBit = 0;
            if ((POWERS_OF_TWO[i] & this.tileX) != 0) {
                xBit = 1;
            }
            int yBit = 0;
            if ((POWERS_OF_TWO[i] & this.tileY) != 0) {
                yBit = 2;
            }
            str = str + (xBit + yBit);
        }
        return str;
    }
}
