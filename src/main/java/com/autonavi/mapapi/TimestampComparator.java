/*
 * Orders Map.Entry objects whose values are TimedEntry by ascending timestamp, so sorting puts the
 * oldest entry first; any other element type throws ClassCastException.
 */
package com.autonavi.mapapi;

import java.util.Comparator;
import java.util.Map;

final class TimestampComparator implements Comparator {
    TimestampComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        TimedEntry firstEntry = (TimedEntry) ((Map.Entry) first).getValue();
        TimedEntry secondEntry = (TimedEntry) ((Map.Entry) second).getValue();
        return Long.valueOf(firstEntry.timestamp).compareTo(Long.valueOf(secondEntry.timestamp));
    }
}
