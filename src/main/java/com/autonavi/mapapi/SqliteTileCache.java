/*
 * Tile cache backed by a TileStore opened under the app's package name. Tiles are read and written
 * one at a time by x, y and zoom.
 */
package com.autonavi.mapapi;

import android.content.Context;

final class SqliteTileCache extends TileCache {
  public SqliteTileCache(Context context) {
    super(context);
  }

  @Override
  public final boolean open() {
    if (!this.enabled) {
      this.database = TileStore.open(this.context, this.packageName);
      if (this.database == null) {
        // One retry when the first open returns null; enabled then records whether a store was
        // obtained.
        this.database = TileStore.open(this.context, this.packageName);
      }
      this.enabled = this.database != null;
    }
    return this.enabled;
  }

  @Override
  protected final GroundLayer loadTile(QuadKey key) {
    if (this.database == null) {
      return null;
    }
    byte[] tileData = this.database.readTile(key.tileX, key.tileY, key.zoom);
    if (tileData == null) {
      return null;
    }
    GroundLayer groundLayer = new GroundLayer(key);
    groundLayer.setData(tileData);
    return groundLayer;
  }

  @Override
  protected final void saveTile(GroundLayer tile) {
    if (this.database == null) {
      return;
    }
    this.database.writeTile(tile.key.tileX, tile.key.tileY, tile.key.zoom, tile.data);
  }

  @Override
  public final void close() {
    // flush runs first because it writes only while enabled is still true.
    flush();
    this.tiles.clear();
    this.enabled = false;
  }
}
