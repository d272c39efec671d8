/*
 * Checks GooglePlayer through Robolectric's vibrator shadow: one-shots, arrays, looped and synced
 * patterns, parameter updates and stop. Playback runs on background threads. The tests therefore
 * poll in real time for each waveform, and move the shadowed clock by hand to reach later passes
 * and entries.
 */
package com.ralverix.haptic.player

import android.content.Context
import android.os.Vibrator
import android.os.vibrator.StepSegment
import com.ralverix.haptic.sync.SyncCallback
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVibrator
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GooglePlayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))
    private val player = GooglePlayer(context)

    // A transient at 0 (48 ms) and a 200 ms continuous event at 120: one pass lasts 320 ms.
    private val he1 = """{"Metadata": {"Version": 1}, "Pattern": [
        {"Event": {"Type": "continuous", "RelativeTime": 120, "Duration": 200, "Parameters": {"Intensity": 50, "Frequency": 30}}},
        {"Event": {"Type": "transient", "RelativeTime": 0, "Parameters": {"Intensity": 100, "Frequency": 50}}}]}"""
    /**
     * The events sorted by start give: off 0, on 48 for the transient, off 72 until 120, then on
     * 200.
     */
    private val he1Waveform = longArrayOf(0, 48, 72, 200)

    // Entries at 0 and 300, written out of order; the list lasts 400 ms.
    private val he2 = """{"Metadata": {"Version": 2}, "PatternList": [
        {"AbsoluteTime": 300, "Pattern": [{"Event": {"Type": "continuous", "RelativeTime": 0, "Duration": 100, "Parameters": {"Intensity": 100, "Frequency": 50}}}]},
        {"AbsoluteTime": 0, "Pattern": [{"Event": {"Type": "transient", "RelativeTime": 20, "Parameters": {"Intensity": 100, "Frequency": 50}}}]}]}"""
    /**
     * first is 20 ms off, then the 48 ms transient. second plays the entry at 300 with no gap.
     */
    private val first = longArrayOf(20, 48)
    private val second = longArrayOf(0, 100)

    @After
    fun stopPlayer() = player.stop()

    /**
     * Moves the shadowed clock with no real wait. Later passes and entries start only when it is
     * moved.
     */
    private fun advance(ms: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(ms))

    private fun awaitWaveform(expected: LongArray) {
        // Up to 250 tries at 20 ms, about 5 s, for a background thread to send the expected
        // timings.
        for (i in 0 until 250) if (vibrator.pattern?.contentEquals(expected) != true) Thread.sleep(20)
        assertArrayEquals(expected, vibrator.pattern)
    }

    /** Nothing more reaches the vibrator, even with time passing. */
    private fun assertQuiet(ms: Long) {
        // Clearing the record first means any later vibration shows up as a non-null pattern. The
        // 300 ms real sleep gives the threads time to act on the advanced clock.
        ShadowVibrator.reset()
        advance(ms)
        Thread.sleep(300)
        assertNull(vibrator.pattern)
    }

    /** The strengths (0-255) of what last vibrated, step by step. */
    private fun strengths(): List<Int> {
        val field = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }
        // Step amplitudes run from 0 to 1 and are scaled back to 0-255.
        return (field.get(null) as List<*>).map { Math.round((it as StepSegment).amplitude * 255) }
    }

    @Test
    fun oneShotLasts65msAtItsIntensity() {
        player.vibrateOneShot(0, 50)
        assertEquals(65, vibrator.milliseconds)
        assertEquals(listOf(127), strengths())
    }

    @Test
    fun durationOneShotLastsAtLeast1ms() {
        player.vibrateDuration(60, 300)
        assertEquals(300, vibrator.milliseconds)
        // 60 × 255 / 100 = 153. A 0 ms duration is raised to the 1 ms minimum.
        assertEquals(listOf(153), strengths())
        player.vibrateDuration(60, 0)
        assertEquals(1, vibrator.milliseconds)
    }

    @Test
    fun arrayPlaysItsFourthTimingAtThePeakStrength() {
        player.playArray(intArrayOf(0, 10, 20, 150), intArrayOf(0, 80, 40), intArrayOf(0, 0, 0), false, 200)
        assertEquals(150, vibrator.milliseconds)
        // The largest amplitude, 80, at intensity 200 gives 80 × 200 / 100 = 160. The length is
        // the fourth timing, 150.
        assertEquals(listOf(160), strengths())
    }

    @Test
    fun versionOnePatternLoopsDurationPlusDelayApart() {
        player.playPattern(he1, 2, 100, 200, 50)
        awaitWaveform(he1Waveform)
        // Intensities 100 and 50 at amplitude 200 give 200 and 100; the off steps are 0.
        assertEquals(listOf(0, 200, 0, 100), strengths())
        // The second pass starts 320 + 100 = 420 ms in: nothing plays by 419, the waveform plays
        // at 420, then all is quiet with loop 2.
        assertQuiet(419)
        advance(1)
        awaitWaveform(he1Waveform)
        assertQuiet(1000)
    }

    @Test
    fun versionTwoEntriesPlayAtTheirTimes() {
        player.playPattern(he2, 1, 0, 255, 50)
        awaitWaveform(first)
        advance(300)
        awaitWaveform(second)
    }

    @Test
    fun patternFilePlays() {
        val file = File.createTempFile("pattern", ".he").apply { writeText(he1); deleteOnExit() }
        player.playPatternFile(file, 1, 0, 255, 50)
        awaitWaveform(he1Waveform)
    }

    @Test
    fun entriesFollowTheCallbacksPositionOnce() {
        var position = 0
        player.playPatternWithCallback(he2, 255, 50, SyncCallback { position })
        awaitWaveform(first)
        // The media clock has run past the second entry's start, but not past its end.
        position = 310
        advance(300)
        awaitWaveform(second)
        // This is past the list's end at 400, so nothing more plays.
        position = 600
        assertQuiet(300)
    }

    @Test
    fun updateParamsChangesLaterEventsAndLoops() {
        player.playPattern(he2, 2, 5000, 100, 50)
        awaitWaveform(first)
        assertEquals(listOf(0, 100), strengths())
        // The arguments are amplitude 200, freq 60 and delay 100, replacing the 5000 ms delay
        // given at the start.
        player.updateParams(200, 60, 100)
        advance(300)
        awaitWaveform(second)
        // The later entry plays at the new amplitude: 100 × 200 / 100.
        assertEquals(listOf(0, 200), strengths())
        // The list lasts 400 ms, so the next loop starts at 400 + 100.
        assertQuiet(199)
        advance(1)
        awaitWaveform(first)
        // The new pass's sync thread replaces the last one.
        val syncThreads = { Thread.getAllStackTraces().keys.count { it.name == "Richtap-Sync" && it.isAlive } }
        // Polls up to 1 s for the previous pass's thread to end.
        for (i in 0 until 50) if (syncThreads() > 1) Thread.sleep(20)
        assertEquals(1, syncThreads())
    }

    @Test
    fun stopEndsPlayback() {
        player.playPattern(he1, 3, 0, 255, 50)
        awaitWaveform(he1Waveform)
        player.stop()
        // Three loops were requested, but after stop the vibrator is cancelled and the remaining
        // passes never play.
        assertTrue(vibrator.isCancelled)
        assertQuiet(1000)
    }
}
