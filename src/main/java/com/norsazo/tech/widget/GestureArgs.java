/*
 * Carries the x and y coordinates of a gesture as event arguments.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

public final class GestureArgs extends EventArgs {
    public GestureArgs(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    int x;
    int y;
}
