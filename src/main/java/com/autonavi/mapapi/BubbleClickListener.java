/*
 * Click handler bound to one Bubble; without the bubble's web view or info URL the click is
 * ignored.
 */
package com.autonavi.mapapi;

import android.view.View;

// Opens the bubble's link, reports the click and closes the bubble.
final class BubbleClickListener implements View.OnClickListener {
  private Bubble bubble;

  BubbleClickListener(Bubble bubble) {
    this.bubble = bubble;
  }

  @Override
  public final void onClick(View v) {
    if (this.bubble.webView == null) {
      return;
    }
    if (this.bubble.info.url == null) {
      return;
    }
    // Loading, reporting and closing run in this order; either early return above leaves the
    // bubble open.
    this.bubble.webView.loadUrl(this.bubble.info.url);
    ((Listener) this.bubble.owner.engine.settings.getSubsystem()).onEvent(new ClickEvent(this.bubble.info.id));
    this.bubble.close();
  }
}
