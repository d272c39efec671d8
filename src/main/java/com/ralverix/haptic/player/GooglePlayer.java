/*
 * Plays haptic effects on the platform Vibrator, either as direct one-shot vibrations or through
 * two pattern paths. Version 1 pattern JSON goes straight to a PatternThread started in the
 * constructor. Version 2 patterns are flattened into a pattern list and replayed pass by pass by a
 * LoopController, whose onLoop callback builds a fresh HandlerThread, Handler and SyncPlayer in
 * playPatternList. That handler turns TIMED_VIBRATION parcels back into version 1 JSON and plays
 * them on the same PatternThread, keeping pace with an external SyncCallback position when one is
 * given. stop() clears playbackState, the sync thread and any running vibration together, and each
 * one-shot method calls it before vibrating.
 */
package com.ralverix.haptic.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.ralverix.haptic.base.DurationUtils;
import com.ralverix.haptic.base.LoopController;
import com.ralverix.haptic.base.PatternData;
import com.ralverix.haptic.base.PatternThread;
import com.ralverix.haptic.base.PatternUtils;
import com.ralverix.haptic.sync.ParcelPattern;
import com.ralverix.haptic.sync.SyncCallback;
import com.ralverix.haptic.sync.SyncPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONObject;

public class GooglePlayer implements HapticPlayer {

    private static final String TAG = "GooglePlayer";
    /**
     * Message codes handled by the sync handler built in playPatternList; POST_START only re-posts
     * itself there while a looped playback's position is still past the loop delay.
     */
    private static final int TIMED_NOTICE = 100;
    private static final int TIMED_VIBRATION = 101;
    private static final int POST_START = 102;
    private Vibrator vibrator;
    private SyncPlayer syncPlayer;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Shared with each SyncPlayer created here; its timeScale divides callback positions into
     * pattern time, and stop() resets it.
     */
    private PlaybackState playbackState = new PlaybackState();
    private SyncCallback syncCallback;
    private LoopController loopController;
    private PatternThread patternThread;
    private Context context;

    public GooglePlayer(Context context) {
        if (PatternUtils.DEBUG) Log.i(TAG, "GooglePlayer initialized!");
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Started once here and never quit by this class; stop() only halts its current pattern.
        patternThread = new PatternThread(this.context);
        patternThread.start();
    }

    /**
     * Nulling handler, handlerThread and syncPlayer makes messages still queued on the old thread
     * hit the early return in handleMessage instead of driving a discarded SyncPlayer.
     */
    private void releaseSync() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
            syncPlayer = null;
        }
        if (loopController != null) {
            loopController.release();
            loopController = null;
        }
    }

    /**
     * Only JSON whose Metadata.Version is 1 is played: the current vibration is halted and a
     * PatternData is handed to the pattern thread; other versions are ignored, and parse errors
     * are printed and swallowed.
     */
    private void playNewPattern(String patternStr, int loop, int delay, int amplitude, int freq) {
        try {
            JSONObject obj = new JSONObject(patternStr);
            JSONObject metadata = obj.getJSONObject("Metadata");
            int version = metadata.getInt("Version");
            if (version == 1) {
                if (PatternUtils.DEBUG) Log.d(TAG, "playPatternInner, will play new pattern");
                stopVibration();
                PatternData patternData = new PatternData(patternStr, loop, delay, amplitude, freq);
                patternThread.play(patternData);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void playPatternList(String patternStr, int amplitude, int freq, SyncCallback callback){
        if(PatternUtils.DEBUG) Log.d(TAG, "playPatternList, amplitude:" + amplitude + ",freq:" + freq);
        syncCallback = callback;
        // Each loop's pass calls this again, so the last pass's thread is quit first.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // A new thread and handler per call, so lastPosition below starts at 0 for each segment.
        handlerThread = new HandlerThread("Richtap-Sync");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            int lastPosition = 0;
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (handler == null || handlerThread == null || syncPlayer == null){
                        Log.d(TAG, "after releaseSync ...");
                        return;
                    }
                    switch (msg.what) {
                        case TIMED_NOTICE: {
                            long timeStamp = (long) msg.obj;
                            if (syncCallback != null) {
                                // Media position is scaled into pattern time, for example 2000
                                // with a timeScale of 2 becomes 1000, then compared with the
                                // position seen on the previous notice.
                                int position = (int) (syncCallback.getCurrentPosition() / playbackState.timeScale);
                                if(PatternUtils.DEBUG) Log.d(TAG, "TIMED_NOTICE: " + timeStamp + ", pos:" + position + ", last pos:" + lastPosition);
                                // Only a forward move seeks and plays from the new position; a
                                // position of 0 never starts playback.
                                if (position > 0 && position > lastPosition) {
                                    syncPlayer.seekTo(position);
                                    syncPlayer.play(position, timeStamp);
                                } else if (position >= 0 && position < lastPosition && playbackState.loopCount > 0) {
                                    // position went back: a new loop has started
                                    if(PatternUtils.DEBUG) Log.d(TAG, "TIMED_NOTICE next loop, onSeek:" + position);
                                } else {
                                    // Neither a forward move nor a loop restart, for example a
                                    // position unchanged or still 0: a copy of the notice is
                                    // queued again at once, so it repeats until the position
                                    // moves.
                                    handler.sendMessage(Message.obtain(msg));
                                }
                                lastPosition = position;
                            } else {
                                // Without a callback the message's own timestamp serves as both
                                // the seek target and the play position.
                                syncPlayer.seekTo(timeStamp);
                                syncPlayer.play(timeStamp, timeStamp);
                            }
                            break;
                        }
                        case TIMED_VIBRATION: {
                                if (msg.obj instanceof Parcel){
                                    Parcel parcel = (Parcel) msg.obj;
                                    if (syncCallback != null) {
                                        int position = (int) (syncCallback.getCurrentPosition() / playbackState.timeScale);
                                        if(PatternUtils.DEBUG) Log.d(TAG, "TIMED_VIBRATION with mp.pos: " + position);
                                    } else {
                                        if(PatternUtils.DEBUG) Log.d(TAG, "null mSyncCallback!");
                                    }
                                    ParcelPattern he = new ParcelPattern(parcel);
                                    // The parcel's content is wrapped as a version 1 document so
                                    // playNewPattern accepts it, and is passed with loop 1 and
                                    // delay 0.
                                    String strHe = "{\"Metadata\": {\"Version\": 1}," + he.content + "}";
                                    playNewPattern(strHe, 1, 0,
                                            (loopController != null ? loopController.getAmplitude() : amplitude), freq);
                                    if (PatternUtils.DEBUG)
                                        Log.d(TAG, "TIMED_VIBRATION strHe: " + strHe);
                                    // Recycled once the content has been copied into the JSON
                                    // string.
                                    parcel.recycle();
                                }
                            break;
                        }
                        case POST_START:
                            if (playbackState.loopCount > 0) {
                                // While looping and the callback position is still past the loop
                                // delay (converted by PatternUtils.convertTime), the check is
                                // repeated every 10 ms.
                                if(syncCallback != null && syncCallback.getCurrentPosition() > PatternUtils.convertTime(playbackState.loopDelay)){
                                    handler.sendEmptyMessageDelayed(POST_START, 10);
                                    return;
                                }
                            }
                            break;
                    }
                }catch (Exception e){
                    // A failure in one message is logged and dropped, so the handler thread keeps
                    // serving later messages.
                    Log.w(TAG, "ex in handleMessage:" + e.toString());
                }
            }
        };
        // Start point depends on which callback exists: playbackState.callback with a negative
        // scaled position seeks there, otherwise to playbackState.duration; a SyncCallback seeks
        // to its scaled current position; with neither, playback starts at 0.
        syncPlayer = new SyncPlayer(handler, patternStr, playbackState);
        if (playbackState.callback != null) {
            if (playbackState.callback.getCurrentPosition()/playbackState.timeScale < 0) {
                syncPlayer.seekTo((int) (playbackState.callback.getCurrentPosition()/playbackState.timeScale));
                syncPlayer.play((int) (playbackState.callback.getCurrentPosition()/playbackState.timeScale), playbackState.duration);
            } else {
                syncPlayer.seekTo(playbackState.duration);
                syncPlayer.play(playbackState.duration, playbackState.duration);
            }
        } else {
            if (syncCallback != null) {
                syncPlayer.seekTo((int) (syncCallback.getCurrentPosition()/playbackState.timeScale));
                syncPlayer.play((int) (syncCallback.getCurrentPosition()/playbackState.timeScale), 0);
            } else {
                syncPlayer.start(0);
            }
        }
    }

    /**
     * Stops both sources: the pattern on the pattern thread and any one-shot on the Vibrator.
     */
    private void stopVibration() {
        if (patternThread != null) {
            patternThread.stopPattern();
        }
        vibrator.cancel();
    }

    @Override
    public void stop() {
        // Sync teardown also releases any LoopController, so no further onLoop passes start a new
        // segment.
        playbackState.reset();
        releaseSync();
        stopVibration();
    }

    @Override
    public void vibrateOneShot(int value, int intensity) {
        // Percent to vibrator amplitude: intensity 50 gives 50*255/100 = 127; the clamp below
        // lifts 0 or less to 1 and caps at MAX_AMPLITUDE (255), since createOneShot rejects an
        // amplitude of 0.
        int strength = intensity * 255 / 100;
        playbackState.reset();
        if (vibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }
        stop();
        // Always a fixed 65 ms pulse.
        vibrator.vibrate(VibrationEffect.createOneShot(65, Math.max(1, Math.min(strength, VibrationEffect.MAX_AMPLITUDE))));
    }

    @Override
    public void updateParams(int amplitude, int freq, int delay) {
        if (loopController != null){
            loopController.updateParams(delay, amplitude, freq);
        }
        // A PatternData with no pattern and loop -1 carries only the new delay, amplitude and freq
        // to the pattern thread.
        PatternData pattern = new PatternData(null, -1,
                delay, amplitude, freq);
        if (patternThread != null) {
            patternThread.update(pattern);
        }
    }

    @Override
    public void playPatternFile(File fname, int loop, int delay, int amplitude, int freq) {
        StringBuilder strBuf = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Lines are joined without separators, which JSON tolerates outside strings; if
            // reading fails, whatever was read, possibly nothing, still reaches playPattern, whose
            // catch absorbs the resulting parse error.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                strBuf.append(tempString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        playPattern(strBuf.toString(), loop, delay, amplitude, freq);
    }

    @Override
    public void playPattern(final String pattern, int loop, int delay,
                            final int amplitude, final int freq) {
        try {
            // Stopping first also releases any previous LoopController before a new one may be
            // created below.
            stop();
            String converted = pattern;
            // He 1.0 input is converted to He 2.0 first; the Metadata Version of the resulting
            // text then picks the path.
            if (1 == PatternUtils.getHeVersion(pattern)) {
                if (PatternUtils.DEBUG) Log.i(TAG, "convert He1.0 to He2.0 in play Pattern()");
                converted = PatternUtils.convertHe1ToHe2(converted);
            }
            JSONObject obj = new JSONObject(converted);
            JSONObject metadata = obj.getJSONObject("Metadata");
            int version = metadata.getInt("Version");
            if (version == 1){
                PatternData patternData = new PatternData(converted, loop,
                        delay, amplitude, freq);
                patternThread.play(patternData);
            } else if (version == 2){
                // The pattern is prepared and formatted into a list; on each pass the
                // LoopController calls onLoop, which plays the segment at the controller's current
                // index, or -1 if the controller has been released.
                final String patternList = PatternUtils.formatPatternList(PatternUtils.preparePattern(converted));
                loopController = new LoopController();
                loopController.updateParams(delay, amplitude, freq);
                loopController.start(loop, delay, PatternUtils.getPatternDuration(patternList), new LoopController.Callback() {
                    @Override
                    protected void onLoop() {
                        playPatternList(PatternUtils.getPatternSegment(patternList, loopController != null ? loopController.getIndex() : -1),
                                loopController != null ? loopController.getAmplitude() : amplitude, freq, null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playPatternWithCallback(String pattern, int amplitude, int freq, SyncCallback callback){
        // Unlike playPattern, only sync playback is torn down here; the pattern thread is not
        // stopped.
        releaseSync();
        // Only He 2 input is reformatted into a list; anything else reaches playPatternList
        // unchanged.
        final String patternList = 2==PatternUtils.getHeVersion(pattern) ? PatternUtils.formatPatternList(PatternUtils.preparePattern(pattern)) : pattern;
        playPatternList(patternList, amplitude, freq, callback);
    }

    @Override
    public void playArray(int[] timings, int[] amplitudes, int[] freq, boolean isLooping, int intensity) {
        // copyOfRange pads with zeros, so a timings array shorter than 4 gives a duration of 0;
        // only index 3 is used, as the one-shot length.
        int[] timingsSet = Arrays.copyOfRange(timings, 0, 4);
        int duration = timingsSet[3];
        playbackState.reset();
        if (vibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }
        stop();
        // Largest of amplitudes[1] and amplitudes[2], read as a percent and scaled by intensity
        // out of 255: 80 with intensity 128 gives 0.8*0.502*255, about 102; at least three
        // amplitudes are required.
        int burstAmp = (int) (Math.max(amplitudes[1], amplitudes[2]) / 100f *
                (intensity / 255f) * 255f);
        vibrator.vibrate(VibrationEffect.createOneShot(duration, Math.max(1, Math.min(burstAmp, VibrationEffect.MAX_AMPLITUDE))));
    }

    @Override
    public void vibrateDuration(int value, int duration) {
        // Length comes from DurationUtils; strength uses the same percent-to-255 mapping as
        // vibrateOneShot, so a value of 100 gives 255.
        int length = DurationUtils.getDuration(value, duration);
        int strength = value * 255 / 100;
        playbackState.reset();
        if (vibrator == null) {
            Log.e(TAG, "Please call the init method");
            return;
        }
        stop();
        vibrator.vibrate(VibrationEffect.createOneShot(length, Math.max(1, Math.min(strength, VibrationEffect.MAX_AMPLITUDE))));
    }

}
