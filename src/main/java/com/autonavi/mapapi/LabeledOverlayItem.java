/*
 * An OverlayItem that also carries a label, a description and a key; equality and hashing use the
 * key, and toString gives the inherited title.
 */
package com.autonavi.mapapi;

public final class LabeledOverlayItem extends OverlayItem {
    private String label;
    private String description;
    private String key;

    public final String getDescription() {
        return this.description;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj == null) {
            equal = false;
        } else if (obj.getClass() != getClass()) {
            equal = false;
        } else {
            LabeledOverlayItem labeledOverlayItem = (LabeledOverlayItem) obj;
            // Compares the key references with ==, so two items are equal only when they hold the
            // same key String object.
            if (this.key == labeledOverlayItem.key) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return this.title;
    }

    protected LabeledOverlayItem() {
        super(null, null, null);
    }
}
