/*
 * Lists what a haptic player offers: stop, one-shots, timed vibrations, arrays, and patterns from
 * text or a file, either looped or following a SyncCallback's position.
 */
package com.ralverix.haptic.player;

import com.ralverix.haptic.sync.SyncCallback;

import java.io.File;

/**
 * A haptic player: one-shots, arrays, and He patterns (version 1 or 2), played once or looped.
 */
public interface HapticPlayer {

    void stop();

    void vibrateOneShot(int value, int intensity);

    /**
     * The order here is amplitude, freq, delay, unlike the play methods' delay, amplitude, freq.
     */
    void updateParams(int amplitude, int freq, int delay);

    void playPatternFile(File fname, int loop, int delay, int amplitude, int freq);

    void playPattern(String pattern, int loop, int delay, int amplitude, int freq);

    void playPatternWithCallback(String pattern, int amplitude, int freq, SyncCallback callback);

    void playArray(int[] timings, int[] amplitudes, int[] freq, boolean isLooping, int intensity);

    void vibrateDuration(int value, int duration);
}
