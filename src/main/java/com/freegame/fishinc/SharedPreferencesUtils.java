package com.freegame.fishinc;

import android.content.Context;

public class SharedPreferencesUtils {

    /** The string stored under key in the SharedPreferences file, or null when none is. */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
