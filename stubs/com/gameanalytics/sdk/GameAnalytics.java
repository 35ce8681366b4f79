// Small working replacement for the GameAnalytics SDK: it keeps the build and the log switches and
// writes each design event, with the build, to Android's log; nothing is sent anywhere.
package com.gameanalytics.sdk;

import android.util.Log;

public class GameAnalytics {

    static String build = "";
    static boolean infoLog, verboseLog;

    public static void configureBuild(String build) {
        GameAnalytics.build = build;
    }

    public static void setEnabledInfoLog(boolean enabled) {
        infoLog = enabled;
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        verboseLog = enabled;
    }

    public static void addDesignEventWithEventId(String eventId) {
        Log.i("GameAnalytics", "design event " + eventId + " build " + build);
    }
}
