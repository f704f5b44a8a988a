// Stand-in for the map library's ReticleOverlay (not served by any registry): the overlay that
// MapLayer draws above all others.
package com.autonavi.mapapi;

class ReticleOverlay extends Overlay {
}
