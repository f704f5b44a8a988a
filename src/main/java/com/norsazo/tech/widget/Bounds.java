package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * Mutable rectangle with public edges; nothing keeps left below right or top below bottom.
 */
public final class Bounds extends EventArgs {
    /**
     * The left position of this bounds.
     */
    public int left;

    /**
     * The top position of this bounds.
     */
    public int top;

    /**
     * The right position of this bounds.
     */
    public int right;

    /**
     * The bottom position of this bounds.
     */
    public int bottom;
}
