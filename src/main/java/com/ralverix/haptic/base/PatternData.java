package com.ralverix.haptic.base;

/**
 * A pattern to play: its text, how many times, the pause between, its amplitude (0-255) and
 * frequency. The last three may change while it plays.
 */
public class PatternData {
    public final String pattern;
    public final int loop;
    public volatile int delay;
    public volatile int amplitude;
    public volatile int freq;

    public PatternData(String pattern, int loop, int delay, int amplitude, int freq) {
        this.pattern = pattern;
        this.loop = loop;
        this.delay = delay;
        this.amplitude = amplitude;
        this.freq = freq;
    }
}
