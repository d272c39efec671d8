package com.ralverix.haptic.sync;

/**
 * The media that a pattern plays along with.
 */
public interface SyncCallback {
    /** The media's current position, in ms. */
    int getCurrentPosition();
}
