/*
 * Self-reposting three-second refresh for the hide timer. It redraws when the renderer asks, and
 * every twentieth tick it calls countAttempt on each settings provider.
 */
package com.autonavi.mapapi;

final class RefreshTask implements Runnable {
  private HideTimer owner;

  RefreshTask(HideTimer ownerTimer) {
    this.owner = ownerTimer;
  }

  @Override
  public final void run() {
    // Once the view or handler is gone, the refresh task is no longer posted.
    if (owner.owner.view == null || owner.handler == null) {
      return;
    }
    owner.handler.postDelayed(owner.refreshTask, 3000L);
    if (owner.owner.renderer.needsRedraw) {
      owner.owner.renderer.redraw();
    }
    owner.tickCount++;
    // Ticks 20, 40, 60 and so on pass this check, which at 3000 ms each is once a minute.
    if (owner.tickCount < 20 || owner.tickCount % 20 != 0) {
      return;
    }
    LocationProvider[] providers = owner.owner.settings.subsystems;
    for (LocationProvider provider : providers) {
      provider.countAttempt();
    }
  }
}
