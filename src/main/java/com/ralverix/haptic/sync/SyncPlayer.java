package com.ralverix.haptic.sync;

import android.os.Handler;
import android.os.Parcel;
import android.util.Log;

import com.ralverix.haptic.base.PatternUtils;
import com.ralverix.haptic.player.PlaybackState;

import org.json.JSONObject;

import java.util.List;

/**
 * Schedules a pattern list's entries on a handler: each entry as a TIMED_VIBRATION when its time
 * comes, and a TIMED_NOTICE for the entry after it, which the handler answers with the next play.
 */
public class SyncPlayer {
    private static final String TAG = "SyncPlayer";
    private static final int TIMED_NOTICE = 100;
    private static final int TIMED_VIBRATION = 101;
    private final Handler handler;
    private final List<JSONObject> entries;
    private final PlaybackState state;
    private int next;

    public SyncPlayer(Handler handler, String list, PlaybackState state) {
        this.handler = handler;
        this.entries = PatternUtils.preparePattern(list);
        this.state = state;
    }

    /**
     * The next entry to play becomes the one under way at pos: the last that began at or before
     * pos, while its events have not ended; else the first after pos.
     */
    public void seekTo(long pos) {
        next = 0;
        while (next < entries.size() && time(next) < pos) next++;
        if (next > 0 && (next == entries.size() || time(next) > pos)
                && PatternUtils.getPatternDuration(PatternUtils.formatPatternList(entries.subList(next - 1, next))) > pos) {
            next--;
        }
    }

    public void play(long pos, long timestamp) {
        if (PatternUtils.DEBUG) Log.d(TAG, "play at " + pos + " for " + timestamp + ", entry " + next);
        if (next >= entries.size()) return;
        Parcel parcel = Parcel.obtain();
        parcel.writeString("\"Pattern\":" + entries.get(next).optJSONArray("Pattern"));
        parcel.setDataPosition(0);
        handler.sendMessageDelayed(handler.obtainMessage(TIMED_VIBRATION, parcel), delay(time(next) - pos));
        if (next + 1 < entries.size()) {
            handler.sendMessageDelayed(handler.obtainMessage(TIMED_NOTICE, (long) time(next + 1)),
                    delay(time(next + 1) - pos));
        }
    }

    public void start(long pos) {
        seekTo(pos);
        play(pos, pos);
    }

    private int time(int index) {
        return entries.get(index).optInt("AbsoluteTime");
    }

    /** A span of pattern time as media time, which runs timeScale times as long. */
    private long delay(long patternTime) {
        return Math.max(0, (long) (patternTime * state.timeScale));
    }
}
