/*
 * Coordinates map animations for a MapContainer. startAnimation hands the work to one
 * ViewAnimator, created on first use, with this object as its listener. When an animation starts,
 * visible MapView children not owned by the ViewManager are hidden. Each end either starts the
 * next Animation queued in pendingAnimations on the map surface or, once the queue is empty, shows
 * the hidden children again, re-enables the ViewManager and invalidates the whole map layer.
 */
package com.autonavi.mapapi;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

final class AnimationCoordinator implements Animation.AnimationListener {
    private MapContainer owner;
    /**
     * Animations still to run; onAnimationEnd removes and starts them in first-in, first-out
     * order.
     */
    private LinkedList pendingAnimations;
    /**
     * Children hidden by onAnimationStart; onAnimationEnd makes them visible again and clears the
     * list once the queue is drained.
     */
    private ArrayList hiddenViews;
    private ViewAnimator animator;

    AnimationCoordinator(MapContainer mapContainer) {
        this.owner = mapContainer;
        this.pendingAnimations = new LinkedList();
        this.hiddenViews = new ArrayList();
        this.animator = null;
    }

    /**
     * The upward flag becomes the first argument of ViewAnimator.start; the animator is created on
     * the first call and reused after that.
     */
    public final void startAnimation(int from, int to, boolean upward) {
        if (!upward) {
            if (this.animator == null) {
                this.animator = new ViewAnimator(this.owner.mapEngine.viewport.getMapView(), this);
            }
            this.animator.start(false, from, to);
        } else {
            if (this.animator == null) {
                this.animator = new ViewAnimator(this.owner.mapEngine.viewport.getMapView(), this);
            }
            this.animator.start(true, from, to);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        MapView mapView = this.owner.mapEngine.viewport.getMapView();
        ViewManager viewManager = mapView.getViewManager();
        // Children are collected only when the list is empty, so an animation chained before the
        // restore does not add the same views again.
        if (this.hiddenViews.size() <= 0) {
            int childCount = mapView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mapView.getChildAt(i);
                // Children owned by the ViewManager stay visible.
                if (!viewManager.contains(childAt) && childAt.getVisibility() == View.VISIBLE) {
                    this.hiddenViews.add(childAt);
                    childAt.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        MapView mapView = this.owner.mapEngine.viewport.getMapView();
        if (this.pendingAnimations.size() == 0) {
            ViewManager viewManager = mapView.getViewManager();
            Iterator it = this.hiddenViews.iterator();
            while (it.hasNext()) {
                ((View) it.next()).setVisibility(View.VISIBLE);
            }
            this.hiddenViews.clear();
            viewManager.setEnabled(true);
            this.owner.mapEngine.mapLayer.invalidateAll();
            return;
        }
        mapView.getMapSurface().startAnimation((Animation) this.pendingAnimations.remove());
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
