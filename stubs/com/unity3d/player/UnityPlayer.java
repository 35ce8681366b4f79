// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): each message that the
// bridge sends to Unity is written to Android's log under the tag "UnityPlayer".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
    }
}
