// Stand-in for the map library's view animator (not served by any registry), from its caller
// AnimationCoordinator: slides the map surface vertically between two offsets.
package com.autonavi.mapapi;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ViewAnimator {
    private final MapView mapView;
    private final Animation.AnimationListener listener;

    ViewAnimator(MapView mapView, Animation.AnimationListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    final void start(boolean upward, int from, int to) {
        Animation animation = upward ? new TranslateAnimation(0, 0, to, from) : new TranslateAnimation(0, 0, from, to);
        animation.setDuration(300);
        animation.setAnimationListener(this.listener);
        this.mapView.getMapSurface().startAnimation(animation);
    }
}
