/*
 * Three panel modes; NONE is the mode that panel listeners reset to.
 */
package com.dorrefen.app;

enum PanelMode {
    NONE,
    DECORATE,
    HELP2
}
