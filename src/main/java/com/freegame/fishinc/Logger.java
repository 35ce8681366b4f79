package com.freegame.fishinc;

import android.util.Log;

public class Logger {

    /** The build's debug switch. */
    public static final boolean DEBUG = true;

    /** Writes msg to the debug log under the caller's class name, or under tag itself when it is a string. */
    public static void d(Object tag, String msg) {
        if (DEBUG) {
            Log.d(tag instanceof String ? (String) tag : tag.getClass().getName(), msg);
        }
    }
}
