/*
 * Keeps pending tiles in a set that getTile searches before falling back to the subclass's
 * loadTile. putTile admits a tile only while the cache is open, the tile is non-empty and the set
 * holds fewer than 120. flush writes the whole set without clearing it, and trim saves a few tiles
 * one by one. flush, getTile, putTile and trim synchronize on the cache instance.
 */
package com.autonavi.mapapi;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

/**
 * In-memory tile cache backed by a persistent tile store.
 */
abstract class TileCache {
  protected HashSet tiles;
  protected boolean enabled;
  protected TileStore database;
  protected String packageName;
  protected Context context;

  protected TileCache(Context context) {
    this.database = null;
    this.tiles = new HashSet();
    this.enabled = false;
    this.context = context;
    this.packageName = this.context.getPackageName();
  }

  public abstract void close();

  public final synchronized void flush() {
    if (this.enabled) {
      database.writeTiles(this.tiles);
    }
  }

  protected abstract GroundLayer loadTile(QuadKey key);

  /**
   * A disabled cache returns null without searching.
   */
  public final synchronized GroundLayer getTile(QuadKey key) {
    if (!this.enabled) {
      return null;
    }
    Iterator iterator = this.tiles.iterator();
    GroundLayer tile;
    // Linear search by key equality; the store is consulted only when no in-memory tile matches.
    do {
      if (!iterator.hasNext()) {
        return loadTile(key);
      }
      tile = (GroundLayer) iterator.next();
    } while (!tile.key.equals(key));
    return tile;
  }

  public final synchronized void putTile(GroundLayer tile) {
    if (this.enabled && !tile.isEmpty() && this.tiles.size() < 120) {
      this.tiles.add(tile);
    }
  }

  public abstract boolean open();

  protected abstract void saveTile(GroundLayer tile);

  // Saves the first two pending tiles and keeps the rest in memory.
  public final synchronized void trim() {
    if (this.enabled) {
      HashSet hashset = new HashSet();
      int i = 0;
      if (this.tiles.size() > 0) {
        Iterator iterator = this.tiles.iterator();
        while (iterator.hasNext()) {
          GroundLayer tile = (GroundLayer) iterator.next();
          int j = i + 1;
          // Which two tiles come first follows HashSet iteration order. With five tiles, two are
          // saved and three stay.
          if (j <= 2) {
            saveTile(tile);
          } else {
            hashset.add(tile);
          }
          i = j;
        }
        this.tiles.clear();
        this.tiles = hashset;
      }
    }
  }
}
