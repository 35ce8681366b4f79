/*
 * Robolectric tests that drive abc as Unity would and read its effects back from Android's log.
 * Messages to Unity come from the "UnityPlayer" tag that the UnityPlayer stub writes, abc's own
 * lines come from its class-name tag, and retries come from its executor's queue. Each test starts
 * from a new instance by clearing the static instance field through reflection. @After shuts the
 * executor down and restores the two static switches of the ad stubs, so state doesn't carry into
 * the next test. The ad stubs post their callbacks to the main looper, so the helpers idle it
 * before they read results.
 */
package com.f.a.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AbcTest {

    /**
     * The expected rewarded-ad (adType 2) messages: cached, rewarded, and closed with adPlatform 0
     * and adPlayStatus 0, which messagesReachUnity ties to adStatus(2, 0).
     */
    private static final String AD_CACHED = "{\"msgType\":0,\"adType\":2,\"hasAd\":1,\"function\":\"receivedAdMsg\"}";
    private static final String REWARD = "{\"msgType\":1,\"adType\":2,\"reward\":1,\"function\":\"receivedAdMsg\"}";
    private static final String CLOSED = "{\"msgType\":2,\"adType\":2,\"adPlatform\":0,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}";

    private Activity activity;
    private abc bridge;

    @Before
    public void startBridge() throws Exception {
        // Clearing the singleton gives each test an instance bound to its own Activity instead of
        // one from an earlier test whose executor was already shut down.
        Field singleton = abc.class.getDeclaredField("instance");
        singleton.setAccessible(true);
        singleton.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = abc.aa(activity);
    }

    @After
    public void stopBridge() {
        // shutdownNow drops retries still waiting in the queue, so none of them runs after the
        // test ends.
        bridge.service.shutdownNow();
        TTAdNative.fill = true;
        TTRewardVideoAd.watched = true;
    }

    private List<String> unityMessages() {
        // The ad stubs post their callbacks to the main looper, so nothing they send shows up
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Every message must come from the one receiver and method; the prefix is then
            // stripped, leaving only the JSON for comparison.
            assertTrue(item.msg, item.msg.startsWith("SDKSupervisorDemo.ReceiveMessage "));
            messages.add(item.msg.substring("SDKSupervisorDemo.ReceiveMessage ".length()));
        }
        return messages;
    }

    private List<String> bridgeLogs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(abc.class.getName())) {
            lines.add(item.msg);
        }
        return lines;
    }

    private BlockingQueue<Runnable> scheduled() {
        // The cast only works while abc's service is a ScheduledThreadPoolExecutor, whose queue
        // shows the pending tasks.
        return ((ScheduledThreadPoolExecutor) bridge.service).getQueue();
    }

    /** The delay in whole seconds of the first task that the bridge has scheduled, or -1 when none is. */
    private long firstScheduledDelay() {
        Delayed first = (Delayed) scheduled().peek();
        // The delay left is read in milliseconds and rounded to seconds, so 63,998 ms becomes 64.
        return first == null ? -1 : Math.round(first.getDelay(TimeUnit.MILLISECONDS) / 1000.0);
    }

    /** Fails the next load and returns the retry's delay in seconds, or -1 when none is scheduled. */
    private long failedLoadRetryDelay(Runnable load) {
        // The queue is cleared first so that peek sees only the retry from this load; fill false
        // makes the stub's load answer with onError.
        scheduled().clear();
        TTAdNative.fill = false;
        load.run();
        // onError is posted to the main looper, so the retry is only scheduled once the looper has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        return firstScheduledDelay();
    }

    @Test
    public void startMakesOneBridgeAndStaysBehindTheCheck() throws Exception {
        // A second Activity gets back the same instance, which keeps the first Activity.
        assertSame(bridge, abc.aa(Robolectric.buildActivity(Activity.class).setup().get()));
        assertSame(activity, bridge.activity);
        JSONObject params = new JSONObject(bridge.params);
        assertEquals(0, params.getInt("buildType"));
        assertEquals(1, params.getInt("isCommonLog"));
        assertEquals(0, params.getInt("bannerHeight"));
        assertEquals(1, params.getInt("isUseGameAnalytics"));
        // After idling, the test expects no cached rewarded ad, one scheduled task with a 10 s
        // delay and no message to Unity.
        assertFalse(bridge.v(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bridge.loadRVSF);
        assertEquals(1, scheduled().size());
        assertEquals(10, firstScheduledDelay());
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void messagesReachUnity() {
        bridge.buyResult("coins", 1);
        bridge.adReward(2, 1);
        bridge.adLoadStatus(2, 1);
        bridge.adLoadedStatus(2, 1);
        bridge.adStatus(2, 1, 3);
        bridge.adStatus(2, 0);
        List<String> expected = new ArrayList<>();
        expected.add("{\"msgType\":3,\"adType\":0,\"productId\":\"coins\",\"pStatus\":1,\"function\":\"receivedAdMsg\"}");
        expected.add(REWARD);
        expected.add(AD_CACHED);
        expected.add(AD_CACHED);
        expected.add("{\"msgType\":2,\"adType\":2,\"adPlatform\":1,\"adPlayStatus\":3,\"function\":\"receivedAdMsg\"}");
        expected.add(CLOSED);
        assertEquals(expected, unityMessages());
    }

    @Test
    public void rewardedAdIsCachedShownRewardedAndReloaded() throws Exception {
        bridge.initReawrdVideo(true);
        assertEquals(List.of(AD_CACHED), unityMessages());

        // None of these four has adType 2 together with an adPlace, or is valid JSON, and the test
        // expects none of them to add a message.
        bridge.cc("{\"adType\":2}");
        bridge.cc("{\"adPlace\":1}");
        bridge.cc("not json");
        bridge.cc("{\"adType\":1,\"adPlace\":1}");
        assertEquals(List.of(AD_CACHED), unityMessages());

        bridge.cc("{\"adType\":2,\"adPlace\":1}");
        // Order matters: reward, then close, then AD_CACHED once more as the replacement ad
        // finishes loading.
        assertEquals(List.of(AD_CACHED, REWARD, CLOSED, AD_CACHED), unityMessages());
        boolean designEvent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAnalytics")) {
            designEvent |= item.msg.equals("design event onRewardVerify build 1.0");
        }
        assertTrue(designEvent);

        // Two requests from Unity's thread before the UI thread runs either: the ad shows once.
        Thread unity = new Thread(() -> {
            bridge.cc("{\"adType\":2,\"adPlace\":1}");
            bridge.cc("{\"adType\":2,\"adPlace\":1}");
        });
        unity.start();
        unity.join();
        assertEquals(List.of(AD_CACHED, REWARD, CLOSED, AD_CACHED, REWARD, CLOSED, AD_CACHED), unityMessages());

        // A skipped ad earns no reward and is replaced all the same.
        TTRewardVideoAd.watched = false;
        bridge.cc("{\"adType\":2,\"adPlace\":1}");
        assertEquals(List.of(AD_CACHED, REWARD, CLOSED, AD_CACHED, REWARD, CLOSED, AD_CACHED, CLOSED, AD_CACHED), unityMessages());
    }

    @Test
    public void loadErrorsBackOffThenStop() {
        Runnable load = () -> bridge.initReawrdVideo(true);
        // Failures one to six each retry after 64 s; the seventh to tenth double the delay up to
        // 1024 s, and the eleventh schedules nothing.
        for (int failure = 1; failure <= 6; failure++) {
            assertEquals(64, failedLoadRetryDelay(load));
        }
        assertEquals(128, failedLoadRetryDelay(load));
        assertEquals(256, failedLoadRetryDelay(load));
        assertEquals(512, failedLoadRetryDelay(load));
        assertEquals(1024, failedLoadRetryDelay(load));
        assertEquals(-1, failedLoadRetryDelay(load));

        // One load that succeeds resets the count: a failing reload made by a show request retries
        // after 64 s again.
        TTAdNative.fill = true;
        bridge.initReawrdVideo(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(64, failedLoadRetryDelay(() -> bridge.cc("{\"adType\":2,\"adPlace\":1}")));
    }

    @Test
    public void deviceIdClipboardNotchAndBanner() {
        // The test expects "" while no ANDROID_ID is stored and the stored value once one is.
        assertEquals("", bridge.de());
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", bridge.de());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        bridge.cp("invite-code");
        // An empty string is expected to leave the earlier clip in place.
        bridge.cp("");
        assertEquals("invite-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(10, bridge.nh());

        // Only adType 0 is expected to log "execute".
        bridge.dd("{\"adType\":1}");
        assertFalse(bridgeLogs().contains("execute"));
        bridge.dd("{\"adType\":0}");
        assertTrue(bridgeLogs().contains("execute"));
    }

    @Test
    public void commonInfoReportsAppLocaleAndStoredCountry() throws Exception {
        JSONObject info = new JSONObject(bridge.co());
        assertEquals("com.freegame.fishinc", info.getString("packageName"));
        assertEquals("1.0", info.getString("appVerName"));
        assertEquals("Game", info.getString("appName"));
        assertEquals("en", info.getString("language"));
        // sessionTs must match st(), and country must be absent while game_info holds no
        // countryCode.
        assertEquals(bridge.st(), info.getLong("sessionTs"));
        assertFalse(info.has("country"));

        // commit writes synchronously, so the co() call right after it already reads "DE".
        activity.getSharedPreferences("game_info", Context.MODE_PRIVATE).edit().putString("countryCode", "DE").commit();
        assertEquals("DE", new JSONObject(bridge.co()).getString("country"));
    }

    @Test
    public void logRequestsAreWritten() {
        bridge.ee(2);
        bridge.hh("level_start");
        bridge.cf("custom");
        bridge.nf("a", "b", "c", 4);
        bridge.ff("{}");
        // Each request is expected to log exactly one line, in call order.
        assertEquals(List.of("isLoaded 2", "logEvent level_start", "custom", "nf a | b c 4", "unlockOverLevel"), bridgeLogs());
    }
}
