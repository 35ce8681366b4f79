package com.f.a.b.c;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: builds the player's Activity, starts the bridge and calls it as Unity does.
 * Every log line, among them each message that UnityPlayer receives, is printed.
 * Run: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        abc bridge = abc.aa(activity);
        System.out.println("params = " + bridge.params);
        System.out.println("co() = " + bridge.co());
        System.out.println("de() = " + bridge.de());
        System.out.println("st() = " + bridge.st());
        System.out.println("nh() = " + bridge.nh());
        bridge.cp("copied from Unity");
        bridge.cc("{\"adType\":2,\"adPlace\":1}");
        bridge.dd("{\"adType\":0}");
        bridge.hh("level_start");
        bridge.adLoadedStatus(2, 0);
        bridge.adStatus(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
