/*
 * Plays patterns on a daemon thread. The thread waits for play, parses the events once, then
 * vibrates one waveform per pass, pausing the pass's length plus the delay between passes. play
 * and stopPattern raise a generation counter under the shared lock. The run loop captures that
 * counter with the pattern and checks it at each pass, pause and vibrate call, so a newer call
 * ends the old pattern at the next check. play only hands over data: the thread must be started
 * for anything to play.
 */
package com.ralverix.haptic.base;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Plays version-1 patterns on the context's Vibrator, one at a time: each pass of a pattern is one
 * waveform, its events at their RelativeTime for their length, and passes are the pattern's delay
 * apart. A new play or stopPattern ends the one before.
 */
public class PatternThread extends Thread {
    private static final String TAG = "PatternThread";
    private final Vibrator vibrator;
    private final Object lock = new Object();
    /**
     * The pattern waiting or playing. stopPattern clears it, and so does run once the pattern it
     * took has ended with no newer call.
     */
    private PatternData current;
    private volatile int generation;

    public PatternThread(Context context) {
        super("PatternThread");
        setDaemon(true);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void play(PatternData data) {
        synchronized (lock) {
            current = data;
            generation++;
            // This wakes a pause in progress, so the pause sees the new generation at once.
            lock.notifyAll();
        }
    }

    public void stopPattern() {
        synchronized (lock) {
            current = null;
            generation++;
            lock.notifyAll();
        }
    }

    /** The amplitude, frequency and delay of what plays change to the given ones. */
    public void update(PatternData data) {
        synchronized (lock) {
            // This changes the very object given to play, which run reads again: the amplitude at
            // the next pass and the delay at the next pause.
            if (current != null) {
                current.amplitude = data.amplitude;
                current.freq = data.freq;
                current.delay = data.delay;
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            PatternData data;
            int gen;
            synchronized (lock) {
                while (current == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt while idle ends the thread.
                        return;
                    }
                }
                data = current;
                gen = generation;
            }
            try {
                JSONArray events = new JSONObject(data.pattern).getJSONArray("Pattern");
                // A loop of 0 or less plays nothing.
                for (int pass = 0; pass < data.loop && gen == generation; pass++) {
                    long length = vibratePass(events, data.amplitude, gen);
                    // No pause follows the last pass. For example, a 320 ms pass with delay 100 is
                    // followed by a 420 ms wait.
                    if (pass + 1 < data.loop) pause(length + data.delay, gen);
                }
            } catch (Exception e) {
                // A malformed pattern is logged and then dropped just like a finished one.
                Log.w(TAG, "pattern not played: " + e);
            }
            synchronized (lock) {
                // A pattern set during playback carries a newer generation, so it stays for the
                // next round.
                if (gen == generation) current = null;
            }
        }
    }

    /** Vibrates one pass of the events as one waveform; returns the pass's length in ms. */
    private long vibratePass(JSONArray events, int amplitude, int gen) throws Exception {
        int n = events.length();
        long[][] spans = new long[n][];
        for (int i = 0; i < n; i++) {
            JSONObject event = events.getJSONObject(i).getJSONObject("Event");
            int intensity = event.getJSONObject("Parameters").getInt("Intensity");
            // Strength is intensity × amplitude / 100, kept within 1..255. Intensity 50 at
            // amplitude 200 gives 100, and intensity 0 still gives 1.
            spans[i] = new long[] {event.getLong("RelativeTime"), PatternUtils.eventDuration(event),
                    Math.max(1, Math.min(intensity * amplitude / 100, 255))};
        }
        Arrays.sort(spans, (a, b) -> Long.compare(a[0], b[0]));
        long[] timings = new long[2 * n];
        int[] amplitudes = new int[2 * n];
        long end = 0;
        for (int i = 0; i < n; i++) {
            // Even slots are off-gaps with amplitude 0, odd slots are on-spans. A 48 ms event at 0
            // and a 200 ms event at 120 give 0, 48, 72, 200 and end at 320. An event that starts
            // before the previous one ends gets a 0 gap and plays after it.
            timings[2 * i] = Math.max(0, spans[i][0] - end);
            timings[2 * i + 1] = spans[i][1];
            amplitudes[2 * i + 1] = (int) spans[i][2];
            end = Math.max(end, spans[i][0]) + spans[i][1];
        }
        synchronized (lock) {
            // The check runs under the lock, so a play or stopPattern that came first keeps this
            // pass off the vibrator. No events means no vibration and a length of 0.
            if (n > 0 && gen == generation) vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
        }
        return end;
    }

    private void pause(long ms, int gen) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        synchronized (lock) {
            // The wait is on the lock so that play and stopPattern can wake it. left is recomputed
            // from the wall clock after each wake, and the loop stops at 0, so wait(0), which
            // would block forever, never runs.
            for (long left = ms; left > 0 && gen == generation; left = until - System.currentTimeMillis()) {
                lock.wait(left);
            }
        }
    }
}
