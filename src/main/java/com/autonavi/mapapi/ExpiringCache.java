/*
 * Key-value store whose entries carry a timestamp from NetworkUtils.currentTime(). put stamps each
 * entry and, at capacity, first evicts the first five entries in TimestampComparator order. get
 * can refresh an entry's stamp, and removeExpired drops entries in that same order until it meets
 * one that has not expired.
 */
package com.autonavi.mapapi;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

final class ExpiringCache {
  private Hashtable entries = new Hashtable();
  private long expireMillis;
  private int capacity;
  private int evictCount;
  private boolean refreshOnGet;

  private ExpiringCache(long expireMillis, boolean refreshOnGet) {
    this.expireMillis = expireMillis;
    this.capacity = 120;
    this.evictCount = 5;
    this.refreshOnGet = refreshOnGet;
  }

  public ExpiringCache(long expireMillis, boolean refreshOnGet, byte marker) {
    this(expireMillis, refreshOnGet);
  }

  /**
   * Sorts a snapshot array with TimestampComparator, so callers can remove keys from the table
   * while looping over the array.
   */
  private static Map.Entry[] sortedEntries(Hashtable table) {
    Set entrySet = table.entrySet();
    Map.Entry[] entries = (Map.Entry[]) entrySet.toArray(new Map.Entry[entrySet.size()]);
    Arrays.sort(entries, new TimestampComparator());
    return entries;
  }

  public final Object get(Object key) {
    TimedEntry entry = (TimedEntry) this.entries.get(key);
    Object value = null;
    if (entry != null) {
      // With refreshOnGet a read counts as use, pushing back this entry's expiry and its place in
      // eviction order.
      if (refreshOnGet) {
        entry.timestamp = NetworkUtils.currentTime();
      }
      value = entry.value;
    }
    return value;
  }

  public final void removeExpired() {
    // With fewer than two entries nothing is removed, even an expired one.
    if (entries.size() >= 2) {
      long now = NetworkUtils.currentTime();
      Map.Entry[] entries = sortedEntries(this.entries);
      for (Map.Entry entry : entries) {
        TimedEntry ev = (TimedEntry) entry.getValue();
        if (!NetworkUtils.isExpired(ev.timestamp, now, this.expireMillis)) {
          return;
        }
        this.entries.remove(entry.getKey());
      }
    }
  }

  public final void put(Object key, Object value) {
    // With capacity 120 and evictCount 5, putting a new key when the cache holds 120 entries drops
    // five and ends at 116.
    if (this.entries.size() >= this.capacity) {
      Map.Entry[] entries = sortedEntries(this.entries);
      for (int i = 0; i < this.evictCount; i++) {
        this.entries.remove(entries[i].getKey());
      }
    }
    TimedEntry newEntry = new TimedEntry();
    newEntry.value = value;
    newEntry.timestamp = NetworkUtils.currentTime();
    this.entries.put(key, newEntry);
  }

  public final long getTimestamp(Object key) {
    TimedEntry entry = (TimedEntry) this.entries.get(key);
    return entry == null ? 0L : entry.timestamp;
  }

  public final void clear() {
    this.entries.clear();
  }

  public final void remove(Object key) {
    this.entries.remove(key);
  }
}
