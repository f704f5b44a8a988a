/*
 * Four editing modes; ordinals follow declaration order, with NONE as 0.
 */
package com.dorrefen.app;

enum EditMode {
    NONE,
    FILTER,
    FRAME,
    HELP1
}
