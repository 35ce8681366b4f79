// Part of the GameAnalytics replacement: no game key is configured on the Android side.
package com.gameanalytics.sdk.state;

public class GAState {

    public static String getGameKey() {
        return null;
    }
}
