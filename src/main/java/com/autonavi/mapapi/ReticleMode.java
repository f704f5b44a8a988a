/*
 * Where MapLayer draws the ground layers' reticle: not at all, above the overlays or below them.
 */
package com.autonavi.mapapi;

public enum ReticleMode {
    DRAW_RETICLE_NEVER,
    DRAW_RETICLE_OVER,
    DRAW_RETICLE_UNDER
}
