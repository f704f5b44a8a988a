package com.autonavi.mapapi;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders Map.Entry objects whose values are TimedEntry, oldest timestamp first. Any other value
 * type throws ClassCastException.
 */
final class TimestampComparator implements Comparator {
    TimestampComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        TimedEntry timedEntry = (TimedEntry) ((Map.Entry) obj).getValue();
        TimedEntry timedEntry2 = (TimedEntry) ((Map.Entry) obj2).getValue();
        return Long.valueOf(timedEntry.timestamp).compareTo(Long.valueOf(timedEntry2.timestamp));
    }
}
