/*
 * Pairs a value with a long timestamp, which TimestampComparator orders by.
 */
package com.autonavi.mapapi;

final class TimedEntry {
    public long timestamp;
    public Object value;


    TimedEntry() {
    }
}
