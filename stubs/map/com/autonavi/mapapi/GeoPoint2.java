// Stand-in for the map library's GeoPoint2 (the library is not served by any registry), written
// from its callers: a point in the library's level-18 pixel space, Web Mercator.
package com.autonavi.mapapi;

public final class GeoPoint2 {
    /** World width in pixels per zoom level; level 1 (256 pixels) is entry 0, level 18 the last. */
    static final ZoomLevel[] zoomLevels = new ZoomLevel[18];
    /** World width at level 18, the resolution of x and y. */
    private static final double WORLD = 256 << 17;

    static {
        for (int i = 0; i < zoomLevels.length; i++) {
            zoomLevels[i] = new ZoomLevel(256 << i);
        }
    }

    static final class ZoomLevel {
        final int worldWidth;

        ZoomLevel(int worldWidth) {
            this.worldWidth = worldWidth;
        }
    }

    private final int x;
    private final int y;

    /** Level-18 pixels, y (southward) first. */
    public GeoPoint2(int y, int x) {
        this.y = y;
        this.x = x;
    }

    public GeoPoint2(double latitude, double longitude) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        this.x = (int) Math.round((longitude + 180) / 360 * WORLD);
        this.y = (int) Math.round((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * WORLD);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public double getLatitude() {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD))));
    }

    public double getLongitude() {
        return x / WORLD * 360 - 180;
    }

    GeoPoint2 copy() {
        return new GeoPoint2(y, x);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint2 && ((GeoPoint2) o).x == x && ((GeoPoint2) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }
}
