package com.ralverix.haptic.base;

public class DurationUtils {

    /** The one-shot's length for a vibration of value's strength: the duration, at least the 1 ms that createOneShot needs. */
    public static int getDuration(int value, int duration) {
        return Math.max(1, duration);
    }
}
