package com.dorrefen.app;

/**
 * What PhotoEdition's play button does next: START while stopped, STOP while playing.
 */
enum PlayState {
    START,
    STOP
}
