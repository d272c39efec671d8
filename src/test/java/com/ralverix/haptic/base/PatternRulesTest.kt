/*
 * Checks PatternUtils on two small patterns: version reading, conversion, entry ordering and
 * merging, and durations. Then checks that SyncPlayer posts an entry's vibration, plus a notice
 * for the entry after it, at delays computed in media time.
 */
package com.ralverix.haptic.base

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.SystemClock
import com.ralverix.haptic.player.PlaybackState
import com.ralverix.haptic.sync.ParcelPattern
import com.ralverix.haptic.sync.SyncPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PatternRulesTest {
    private fun event(type: String, relative: Int, duration: Int = 0) =
        """{"Event": {"Type": "$type", "RelativeTime": $relative, "Duration": $duration, "Parameters": {"Intensity": 100, "Frequency": 50}}}"""

    /**
     * Lasts 350 ms: the continuous event ends at 100 + 250, after the transient's 0 + 48.
     */
    private val he1 = """{"Metadata": {"Version": 1}, "Pattern": [${event("transient", 0)}, ${event("continuous", 100, 250)}]}"""

    // Entries at 600, 0 and 300, one more at 300 for a second motor.
    private val he2 = """{"Metadata": {"Version": 2}, "PatternList": [
        {"AbsoluteTime": 600, "Pattern": [${event("transient", 10)}]},
        {"AbsoluteTime": 0, "Pattern": [${event("continuous", 0, 100)}]},
        {"AbsoluteTime": 300, "Pattern": [${event("continuous", 0, 50)}]},
        {"AbsoluteTime": 300, "Pattern": [${event("continuous", 20, 50)}]}]}"""

    private fun times(list: String) = PatternUtils.preparePattern(list).map { it.getInt("AbsoluteTime") }

    @Test
    fun versionsAndConversion() {
        assertEquals(1, PatternUtils.getHeVersion(he1))
        assertEquals(2, PatternUtils.getHeVersion(he2))
        // Text that is not JSON gives 0, not an exception.
        assertEquals(0, PatternUtils.getHeVersion("no pattern"))

        val converted = PatternUtils.convertHe1ToHe2(he1)
        assertEquals(2, PatternUtils.getHeVersion(converted))
        val entries = PatternUtils.preparePattern(converted)
        assertEquals(listOf(0), entries.map { it.getInt("AbsoluteTime") })
        // The single converted entry holds the version-1 Pattern array unchanged.
        assertEquals(JSONObject(he1).getJSONArray("Pattern").toString(), entries[0].getJSONArray("Pattern").toString())
    }

    @Test
    fun listIsInTimeOrderWithOneEntryATime() {
        val list = PatternUtils.formatPatternList(PatternUtils.preparePattern(he2))
        assertEquals(listOf(0, 300, 600), times(list))
        // The two entries at 300 become one after preparing, holding both events.
        assertEquals(2, PatternUtils.preparePattern(list)[1].getJSONArray("Pattern").length())
        // A missing PatternList gives no entries.
        assertEquals(emptyList<Int>(), times("{\"Metadata\": {\"Version\": 2}}"))
    }

    @Test
    fun durationAndSegments() {
        // Ends with the transient at 600 + 10, which lasts the fixed pulse.
        val list = PatternUtils.formatPatternList(PatternUtils.preparePattern(he2))
        // The earlier entries end sooner: one at 100, the merged one at 300 + 20 + 50 = 370.
        assertEquals(610 + PatternUtils.TRANSIENT_DURATION, PatternUtils.getPatternDuration(list))
        assertEquals(350, PatternUtils.getPatternDuration(PatternUtils.convertHe1ToHe2(he1)))

        assertEquals(list, PatternUtils.getPatternSegment(list, 1))
        // Every index from 0 up gets the whole list; -1 gets an empty list.
        assertEquals(emptyList<Int>(), times(PatternUtils.getPatternSegment(list, -1)))
    }

    @Test
    fun syncPlayerPostsTheNextEntryAndANoticeForTheOneAfter() {
        val start = SystemClock.uptimeMillis()
        val posted = mutableListOf<Triple<Int, Long, Any>>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Vibration messages carry a Parcel, which is read back to its text; notices carry
                // the next entry's time.
                val obj = if (msg.obj is Parcel) ParcelPattern(msg.obj as Parcel).content else msg.obj
                // Records each message's what and the time since start on the shadowed clock.
                posted.add(Triple(msg.what, SystemClock.uptimeMillis() - start, obj))
            }
        }
        val state = PlaybackState()
        val player = SyncPlayer(handler, PatternUtils.formatPatternList(PatternUtils.preparePattern(he2)), state)

        // Picks the entry at 300. The one at 0 ends exactly at 100, so it no longer counts as
        // under way.
        player.seekTo(100)
        player.play(100, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val second = "\"Pattern\":" + PatternUtils.preparePattern(he2)[1].getJSONArray("Pattern")
        // The vibration (101) for the entry at 300 comes 300 − 100 = 200 ms later. The notice
        // (100) for 600 comes at 500 ms.
        assertEquals(listOf(Triple(101, 200L, second), Triple(100, 500L, 600L)), posted)

        // At the last entry nothing follows it; with the media at half speed, waits take twice as long.
        posted.clear()
        state.timeScale = 2f
        // Picks the entry at 600, since the one at 300 ended at 370.
        player.seekTo(550)
        player.play(550, 550)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(101), posted.map { it.first })
        // idleFor already moved the clock 1000 ms, and the vibration then waits (600 − 550) × 2.
        assertEquals(1000L + 2 * 50, posted[0].second)
    }
}
