package com.ralverix.haptic.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * Runs a pattern's loops on a thread of its own: a pass starts every (duration + delay) ms. The
 * delay is read when a pass ends, so an update takes effect from the next pause.
 */
public class LoopController {

    public abstract static class Callback {
        protected abstract void onLoop();
    }

    private HandlerThread thread;
    private volatile int index = -1;
    private volatile int delay;
    private volatile int amplitude;

    public void start(final int loop, int delay, final int duration, final Callback callback) {
        this.delay = delay;
        thread = new HandlerThread("LoopController");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            private boolean passEnded;
            private long passStart;

            @Override
            public void run() {
                if (passEnded) {
                    passEnded = false;
                    handler.postAtTime(this, passStart + duration + LoopController.this.delay);
                    return;
                }
                if (index + 1 >= loop) return;
                index++;
                passStart = SystemClock.uptimeMillis();
                callback.onLoop();
                passEnded = true;
                handler.postAtTime(this, passStart + duration);
            }
        });
    }

    /** The running loop's number, from 0; -1 before the first and after release. */
    public int getIndex() {
        return index;
    }

    public int getAmplitude() {
        return amplitude;
    }

    /** The frequency is not kept: Android's Vibrator plays none. */
    public void updateParams(int delay, int amplitude, int freq) {
        this.delay = delay;
        this.amplitude = amplitude;
    }

    public void release() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        index = -1;
    }
}
