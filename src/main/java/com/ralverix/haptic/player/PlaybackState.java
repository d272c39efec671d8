package com.ralverix.haptic.player;

import com.ralverix.haptic.sync.SyncCallback;

/**
 * What a synced playback runs with: the media's time scale, the loops, and the position source.
 */
public class PlaybackState {
    public float timeScale = 1;
    public int loopCount;
    public int loopDelay;
    public int duration;
    public SyncCallback callback;

    public void reset() {
        timeScale = 1;
        loopCount = 0;
        loopDelay = 0;
        duration = 0;
        callback = null;
    }
}
