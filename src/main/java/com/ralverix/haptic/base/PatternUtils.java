package com.ralverix.haptic.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reading and converting He patterns. A pattern list is version-2 text whose entries are in time
 * order, one entry a time.
 */
public class PatternUtils {

    public static final boolean DEBUG = false;
    /** How long a transient event vibrates, in ms. */
    public static final int TRANSIENT_DURATION = 48;

    /** The pattern's Metadata version; 0 for text that is no pattern. */
    public static int getHeVersion(String pattern) {
        try {
            return new JSONObject(pattern).getJSONObject("Metadata").getInt("Version");
        } catch (Exception e) {
            return 0;
        }
    }

    /** A version-1 pattern as version 2: one list entry, at time 0, holding its Pattern. */
    public static String convertHe1ToHe2(String he1) throws JSONException {
        JSONObject entry = new JSONObject().put("AbsoluteTime", 0).put("Pattern", new JSONObject(he1).getJSONArray("Pattern"));
        return formatPatternList(Collections.singletonList(entry));
    }

    /**
     * A version-2 pattern's list entries in time order, entries of one time joined into one; none
     * for text that is no version-2 pattern.
     */
    public static List<JSONObject> preparePattern(String he2) {
        List<JSONObject> entries = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(he2).getJSONArray("PatternList");
            for (int i = 0; i < list.length(); i++) entries.add(list.getJSONObject(i));
            Collections.sort(entries, (a, b) -> Integer.compare(a.optInt("AbsoluteTime"), b.optInt("AbsoluteTime")));
            for (int i = entries.size() - 1; i > 0; i--) {
                if (entries.get(i).optInt("AbsoluteTime") == entries.get(i - 1).optInt("AbsoluteTime")) {
                    JSONArray into = entries.get(i - 1).getJSONArray("Pattern");
                    JSONArray from = entries.remove(i).getJSONArray("Pattern");
                    for (int j = 0; j < from.length(); j++) into.put(from.get(j));
                }
            }
        } catch (JSONException e) {
            entries.clear();
        }
        return entries;
    }

    public static String formatPatternList(List<JSONObject> entries) {
        return "{\"Metadata\":{\"Version\":2},\"PatternList\":" + new JSONArray(entries) + "}";
    }

    /** Ms from the list's start to the end of its last event. */
    public static int getPatternDuration(String list) {
        int end = 0;
        try {
            for (JSONObject entry : preparePattern(list)) {
                JSONArray pattern = entry.getJSONArray("Pattern");
                for (int i = 0; i < pattern.length(); i++) {
                    JSONObject event = pattern.getJSONObject(i).getJSONObject("Event");
                    end = Math.max(end, entry.optInt("AbsoluteTime") + event.optInt("RelativeTime") + eventDuration(event));
                }
            }
        } catch (JSONException e) {
            // A malformed event ends the count: what came before it still counts.
        }
        return end;
    }

    /** How long an event vibrates: its Duration, or a transient's fixed pulse. */
    public static int eventDuration(JSONObject event) {
        return "continuous".equals(event.optString("Type")) ? event.optInt("Duration") : TRANSIENT_DURATION;
    }

    /** What the loop numbered index plays: the whole list; an empty list for -1, when no loop runs. */
    public static String getPatternSegment(String list, int index) {
        return index < 0 ? formatPatternList(Collections.<JSONObject>emptyList()) : list;
    }

    /** A pattern time in the units of SyncCallback.getCurrentPosition(): both are ms. */
    public static int convertTime(int time) {
        return time;
    }
}
