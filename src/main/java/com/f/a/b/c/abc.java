/*
 * Bridges a Unity game to Android services through a lazily created singleton that holds the host
 * Activity, a shared two-thread scheduler and a session timestamp. Creation merges build flags
 * into a JSON parameter string and sets up analytics. It also starts a loop that waits for the ad
 * SDK before loading a rewarded video, but only when the package and signature checks pass. Game
 * commands arrive as JSON strings (cc shows an ad, dd closes one), and results go back to Unity as
 * JSON messages with a numeric msgType, each sent through SendMessage2u3d. A loaded ad is cached
 * in one field and released when shown, and the close, error and reward callbacks each ask for the
 * next load.
 */
package com.f.a.b.c;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.freegame.fishinc.DevicesUtil;
import com.freegame.fishinc.Logger;
import com.freegame.fishinc.SharedPreferencesUtils;
import com.freegame.fishinc.Utils;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.state.GAState;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import notchtools.geek.com.notchtools.NotchTools;

import org.json.JSONObject;

public class abc {

    Activity activity;
    /**
     * Set once by aa; later calls to aa return it without touching the activity they pass in.
     */
    private static abc instance = null;
    int viewAdTime2 = 0, viewAdTime1 = 0;
    static String utm_source = "empty";
    private boolean mIsLoaded = false;
    /**
     * Default settings as a JSON string. aa parses it, adds buildType, isCommonLog (1 only when
     * Logger.DEBUG) and bannerHeight, and stores the re-serialised text back here.
     */
    public String params = "{\"isShowReview\":0,\"reviewUrl\":\"\",\"isUseUmeng\":0,\"umengAppkey\":\"\",\"umengChannel\":\"huawei\",\"isUseGameAnalytics\":1,\"gameAnalyticsGamekey\":\"YOUR_GAMEANALYTICS_GAME_KEY\",\"gameAnalyticsSecretkey\":\"YOUR_GAMEANALYTICS_SECRET_KEY\",\"isVerifySign\":0,\"isCommonLog\":0}";
    /**
     * Session start in epoch milliseconds, reset in aa and reported by st and as sessionTs in co.
     */
    long timestamp = System.currentTimeMillis();
    /**
     * Runs the GameAnalytics debug log, the SDK-readiness poll in initAds and the back-off
     * reloads. The back-off reload posts itself to the UI thread, while the initAds poll calls
     * initReawrdVideo on a scheduler thread.
     */
    public ScheduledExecutorService service = Executors.newScheduledThreadPool(2);

    int adPlace = 0;
    int reward = 0, viewAdTime = 0;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
  JSONObject commonInfo = null;

    /**
     * Handle of the readiness poll, kept so the task can cancel itself once the SDK reports
     * success.
     */
    ScheduledFuture loadRVSF = null;
    /**
     * Counts consecutive load errors and drives the back-off in onError; only onRewardVideoAdLoad
     * resets it.
     */
    int rvLoadedFailTimes = 0;
    int rewardAdStatus = 0;
    /**
     * True from the start of a load until onError or the ad-carrying cache callback, so
     * overlapping load requests are turned away.
     */
    boolean isLoadingAd = false;
    boolean isExpressAd = true;

    /**
     * Synchronized so concurrent first calls build a single instance. A failure while merging
     * params is printed and leaves the default string in place, and bb still runs.
     */
    public synchronized static abc aa(Activity act) {
        if(instance == null) {
            instance = new abc();
            instance.activity = act;
            try {
              JSONObject object = new JSONObject(instance.params);
              object.put("buildType", 0);
              object.put("isCommonLog", Logger.DEBUG ? 1 : 0);
              object.put("bannerHeight", 0);
              instance.timestamp = System.currentTimeMillis();
              instance.params = object.toString();
            } catch (Exception e) {
              e.printStackTrace();
            }
          instance.bb();
        }
        return instance;
    }

    public void bb() {
        // Ad loading starts only for the expected package and signature; the analytics setup below
        // runs either way.
        if (v(activity)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initAds();
                }
            });
        }
        // Tags analytics events with the app's version name.
        GameAnalytics.configureBuild(Utils.getVersionName(activity));
        if (Logger.DEBUG) {
            GameAnalytics.setEnabledInfoLog(true);
            GameAnalytics.setEnabledVerboseLog(true);
            // In debug builds only, logs the game key GameAnalytics holds after ten seconds.
            service.schedule(new Runnable() {
                public void run() {
                    Logger.d(this, "GameAnalyticsGameKey " + GAState.getGameKey());
                }
                }, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * methodName is ignored. Every message goes to the ReceiveMessage method of the SDKSupervisorDemo
     * object in Unity.
     */
    public static void SendMessage2u3d(String methodName, String message) {
        Logger.d("", "SendMessage2u3d " + message);
        UnityPlayer.UnitySendMessage("SDKSupervisorDemo", "ReceiveMessage", message);
    }

    /**
     * Reports a purchase outcome to Unity as msgType 3, with adType fixed at 0 and the result
     * passed through as pStatus.
     */
    public void buyResult(String productId, int result) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("msgType", 3);
            obj.put("adType", 0);
            obj.put("productId", productId);
            obj.put("pStatus", result);
            obj.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgType 1 is a reward grant; the rewarded-video listener sends adType 2 with reward 1.
     */
    public void adReward(int adType, int rewardType) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("msgType", 1);
            obj.put("adType", adType);
            obj.put("reward", rewardType);
            obj.put("function", "receivedAdMsg");
            SendMessage2u3d("receivedAdMsg", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgType 0 tells Unity whether an ad of adType is available; the JSON matches adLoadedStatus
     * field for field.
     */
    public void adLoadStatus(int adType, int adLoadStatus) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("msgType", 0);
            obj.put("adType", adType);
            obj.put("hasAd", adLoadStatus);
            obj.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msgType 2 carries play status; the two-argument overload further down sends the same message
     * with adPlatform 0.
     */
    public void adStatus(int adType, int adPlatform, int adPlayStatus) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("msgType", 2);
            obj.put("adType", adType);
            obj.put("adPlatform", adPlatform);
            obj.put("adPlayStatus", adPlayStatus);
            obj.put("function", "receivedAdMsg");
            SendMessage2u3d("ReceiveMessage", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeBanner() {
        // Only logs; no banner state is held in this class.
        Logger.d(this, "execute");

    }

    /**
     * Parses a close request. Only adType 0 reaches removeBanner, other types are ignored, and
     * malformed JSON or a missing adType is caught and printed.
     */
    public void dd(String ads) {
        try {
            Logger.d(this, "closeAds " + ads);
            JSONObject obj = new JSONObject(ads);
            int adType = obj.getInt("adType");
            switch (adType){
                case 0 :
                    removeBanner();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a show request, where a missing adType or adPlace throws and is caught, so nothing is
     * shown. adPlace stays on the instance and becomes the scene name when the ad plays, e.g.
     * adPlace 4 shows with scene "4".
     */
    public void cc(String ads) {
        try {
            Logger.d(this, "showAds " + ads);
            reward = 0;
            JSONObject obj = new JSONObject(ads);
            int adType = obj.getInt("adType");
            adPlace = obj.getInt("adPlace");
            if(obj.has("placement")){
                obj.getString("placement");
            }
            // Only type 2, the rewarded video, acts; types 0 and 1 have no effect.
            switch (adType){
                case 0 :
                    break;
                case 1 :
                    break;
                case 2 :
                    // Without a cached ad the request is dropped and no message goes to Unity.
                    if (mttRewardVideoAd != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A second request posted before the first one ran finds the ad
                                // already shown and released.
                                if (mttRewardVideoAd == null) {
                                    return;
                                }
                                mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, String.valueOf(adPlace));
                                // Releasing the ad lets the reloads from its close, error and
                                // reward callbacks pass the guard in initReawrdVideo.
                                mttRewardVideoAd = null;
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ee(int adtype) {
        Logger.d(this, "isLoaded " + adtype);
    }

    public boolean kk(){
        return false;
    }

    public void sc(){
    }

    public void ff(String params){
        Logger.d(this, "unlockOverLevel");
    }

    public void gg(){
    }

    public void pp(String params){
    }

    public void iap(String params){
    }

    public void GameUserLevel(int level){
    }

    public void logEvent(String params){
    }

    public void hh(String params){
        try {
            Logger.d(this, "logEvent " + params);
        } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public String ode(){
        return "";
    }

    public void ii(){
    }

    public void jj(){
    }

    /**
     * Tries the Google advertising ID first, then falls back to the Android ID. Each lookup
     * catches its own exception, so an error in the first still reaches the second. Never returns
     * null: if both fail the result is an empty string.
     */
    public String de() {
        String result = "";
        try {
            result = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
            Logger.d(this, "deviceId google ad id " + result);
        } catch (Exception er) {
            er.printStackTrace();
        }
        try {
            if (Utils.isNullOrEmpty(result)) {
                result = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                Logger.d(this, "deviceId android id " + result);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        if (Utils.isNullOrEmpty(result)) {
            Logger.d(this, "deviceId use unity uuid");
        }
        return result == null ? "" : result;
    }

    /**
     * Null or empty text leaves the clipboard unchanged; otherwise the text replaces the primary
     * clip under the label "text".
     */
    public void cp(String text) {
        try {
            if (!Utils.isNullOrEmpty(text)) {
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", text);
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the notch height from NotchTools plus 10, e.g. 80 becomes 90; any exception yields
     * 0.
     */
    public int nh() {
        int h = 0;
        try {
            h = NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow()) + 10;
            Logger.d(this, "nh " + h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }

    public void cf(String msg) {
      Logger.d(this, msg);
    }

    public void nf(String s, String s1, String s2, int n) {
        try {
            Logger.d(this, "nf " + s+" | "+s1+" "+s2+" "+n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both the package name and the MD5 of the signing certificate match
     * the expected pair. The fingerprint is stripped of colons and compared ignoring case. An
     * exception leaves the initial true unchanged.
     */
    public boolean v(Activity activity){
        boolean isValidAPP = true;
        try {
            String selfPackName = Utils.getPackageName(activity);
            String selfSignMd5 = Utils.getSignMd5Str(activity);

            // real package name and real signature
            if ("com.example.catfishing.android" .equals(selfPackName) &&
                "B4:2A:9E:8D:28:D0:99:80:45:78:0D:D5:2B:D2:31:3D".replaceAll(":" ,"" ).equalsIgnoreCase(selfSignMd5)){
                isValidAPP = true;
            } else {
                isValidAPP = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValidAPP;
    }

  /**
   * Builds the device and app JSON once and caches it; later calls reuse it and only retry the
   * country field. Synchronized so two first calls cannot build it twice.
   */
  public synchronized String co() {
    try {
      if(commonInfo == null) {
        commonInfo = new JSONObject();
        commonInfo.put("sessionTs", timestamp);
        // With org.json, putting a null removes the key, so any value for which emptyToNull
        // returns null is left out of the JSON.
        commonInfo.put("deviceId", Utils.emptyToNull(DevicesUtil.getInstance(activity).getDeviceId()));
        commonInfo.put("os", "Android");
        commonInfo.put("apiPackageName", Utils.getPackageName(activity));
        commonInfo.put("packageName", Utils.getPackageName(activity));
        commonInfo.put("appVerCode", Utils.getVersionCode(activity));
        commonInfo.put("appVerName", Utils.emptyToNull(Utils.getVersionName(activity)));
        commonInfo.put("appName", Utils.emptyToNull(Utils.getApplicationName(activity)));
        commonInfo.put("channel", "gp");
        commonInfo.put("androidId", Utils.emptyToNull(DevicesUtil.getInstance(activity).getAndroidId()));
        commonInfo.put("idfa", "");
        commonInfo.put("oaId", Utils.emptyToNull(DevicesUtil.getInstance(activity).getOAid()));
        commonInfo.put("gaid", Utils.emptyToNull(DevicesUtil.getInstance(activity).getGoogleAdId()));
        commonInfo.put("brand", Build.BRAND);
        commonInfo.put("model", Build.MODEL);
        commonInfo.put("systemVersion", Build.VERSION.RELEASE);

        // From API 24 the system configuration's locale list is read; older versions use the JVM
        // default locale. An empty list leaves language and localCountryCode out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
          // The primary (first) locale is reported.
          if (!locales.isEmpty()) {
            commonInfo.put("language", locales.get(0).getLanguage());
            commonInfo.put("localCountryCode", locales.get(0).getCountry());
          }
        } else {
          Locale locale = Locale.getDefault();
          commonInfo.put("language", locale.getLanguage());
          commonInfo.put("localCountryCode", locale.getCountry());
        }

        commonInfo.put("timeZone", TimeZone.getDefault().getID());
      }
      // The country code comes from the game_info preferences. If emptyToNull yields null the key
      // stays absent, so each later call checks again until a code has been stored.
      if (!commonInfo.has("country")) {
        String saveData = SharedPreferencesUtils.getString(activity, "game_info", "countryCode");
        commonInfo.put("country", Utils.emptyToNull(saveData));
      }
      Logger.d(this, "deviceId " + DevicesUtil.getInstance(activity).getDeviceId());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return commonInfo.toString();
  }

  /**
   * Session start time, set when the singleton was created.
   */
  public long st() {
    return timestamp;
  }

  public void adLoadedStatus(int adType, int adLoadStatus) {
    try {
      JSONObject obj = new JSONObject();
      obj.put("msgType", 0);
      obj.put("adType", adType);
      obj.put("hasAd", adLoadStatus);
      obj.put("function", "receivedAdMsg");
      SendMessage2u3d("ReceiveMessage", obj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void adStatus(int adType, int adPlayStatus) {
    try {
      JSONObject obj = new JSONObject();
      obj.put("msgType", 2);
      obj.put("adType", adType);
      obj.put("adPlatform", 0);
      obj.put("adPlayStatus", adPlayStatus);
      obj.put("function", "receivedAdMsg");
      SendMessage2u3d("ReceiveMessage", obj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  ///////////////////////Ad///////////////////////
  private TTRewardVideoAd mttRewardVideoAd = null;

  /**
   * Polls every 3 seconds, starting after 1 second, until TTAdSdk reports a successful init. It
   * then cancels itself and starts the first load if the signature check passes. Because the poll
   * runs on a scheduler thread, that first initReawrdVideo call happens there too.
   */
  public void initAds() {
    loadRVSF = service.scheduleWithFixedDelay(new Runnable() {
      public void run() {
        if (TTAdSdk.isInitSuccess()) {
          try {
            loadRVSF.cancel(true);
            loadRVSF = null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (v(activity)) {
            initReawrdVideo(true);
          }
        }
      }
    }, 1, 3, TimeUnit.SECONDS);
  }

  public void initReawrdVideo(boolean isLoad) {

    // Only one cached ad is held at a time, and one load runs at a time. A new load starts only
    // after cc has shown and released the previous ad.
    if (mttRewardVideoAd != null || isLoadingAd) {
      Logger.d(this, "not need to load rewardad");
      return;
    }
    // Set before the request so a callback or retry arriving mid-load is turned away by the guard
    // above.
    isLoadingAd = true;
    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

    // Requests a rewarded slot with reward amount 3, an express view of 500 by 500 and orientation
    // 1.
    AdSlot adSlot = new AdSlot.Builder()
            //广告位id
            .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
            .setRewardName("金币") //奖励的名称
            .setRewardAmount(3)   //奖励的数量
            .setExpressViewAcceptedSize(500f,500f)
            .setUserID("tag123")//用户id
            .setMediaExtra("media_extra") //附加参数
            .setOrientation(1) //期望视频的播放方向
            .build();
        // Each load attempt, retries included, records a request event.
        GameAnalytics.addDesignEventWithEventId("onRewardVideoRequest");
    //请求广告，对请求回调的广告作品进行处理
    adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

      @Override
      public void onError(int code, String message) {
        Logger.d(this, "Callback --> onError: " + code + ", " + message);
        GameAnalytics.addDesignEventWithEventId("onRewardVideoAdLoadError:"+code);
        isLoadingAd = false;
        rvLoadedFailTimes++;
        // The count is not cleared here, so from the 11th consecutive error on this callback
        // schedules no more retries.
        if (rvLoadedFailTimes > 10) {
          Logger.d(this, "onRewardedVideoLoadFailure rvLoadedFailTimes " + rvLoadedFailTimes + " then stop load");
          return;
        }
        // Waits 2^max(6, failures) seconds: failures 1 to 6 wait 64 s, the 7th 128 s, the 10th
        // 1024 s.
        int delayTime = (int) Math.pow(2, Math.max(6, rvLoadedFailTimes));
        Logger.d(this, "next loaded delay time " + delayTime);
        // The retry waits on a scheduler thread and then posts initReawrdVideo to the UI thread.
        service.schedule(new Runnable() {
          public void run() {
            activity.runOnUiThread(new Runnable() {
              public void run() {
                initReawrdVideo(true);
              }
            });
          }
        }, delayTime, TimeUnit.SECONDS);
      }

      @Override
      public void onRewardVideoCached() {
        //视频缓存到本地的回调
        Logger.d(this, "Callback --> onRewardVideoCached1");
        // This no-argument callback only reports availability to Unity (adType 2, hasAd 1). The ad
        // itself arrives, and isLoadingAd is cleared, in the overload below.
        mIsLoaded = true;
        Logger.d(this, "onRewardVideoAdLoad");
        GameAnalytics.addDesignEventWithEventId("onRewardVideoCached");
        adLoadedStatus(2, 1);
      }

      //视频广告各种素材加载完毕的回调
      @Override
      public void onRewardVideoCached(TTRewardVideoAd ad) {
        Logger.d(this, "Callback --> onRewardVideoCached2");
        mIsLoaded = true;
        isLoadingAd = false;
        // The cached ad waits here until cc shows it.
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
          @Override
          public void onAdVideoBarClick() {
            //视频广告的点击回调
            Logger.d(this, "execute");
          }

          @Override
          public void onAdClose() {
            //视频广告关闭回调
            Logger.d(this, "execute");
            // Play status 0 tells Unity the rewarded ad was closed. An ad closed or skipped before
            // its reward is replaced here.
            adStatus(2, 0);
            // initReawrdVideo returns at once while another ad is cached or loading, so reload
            // calls from close, error and reward do not start overlapping loads.
            initReawrdVideo(true);
          }

          @Override
          public void onVideoComplete() {
            //视频广告播放完毕的回调
            Logger.d(this, "execute");
            GameAnalytics.addDesignEventWithEventId("onRewardVideoComplete");
          }

          @Override
          public void onVideoError() {
            //视频广告播放失败的回调
            Logger.d(this, "execute");
            // A playback failure also asks for the next ad.
            initReawrdVideo(true);
          }

          @Override
          public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
            //视频广告奖励回调
            Logger.d(this, "execute");
            // Tells Unity to grant reward 1 for the rewarded video, then asks for the next ad.
            adReward(2, 1);
            initReawrdVideo(true);
            GameAnalytics.addDesignEventWithEventId("onRewardVerify");
          }

          @Override
          public void onSkippedVideo() {
            //视频广告被跳过的回调
            Logger.d(this, "execute");
            GameAnalytics.addDesignEventWithEventId("onSkippedVideo");
          }

          @Override
          public void onAdShow() {
            //视频广告展示的回调
            Logger.d(this, "execute");
            GameAnalytics.addDesignEventWithEventId("onRewardVideoShow");
          }
        });
      }

      //视频加载完毕的回调
      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // A successful load clears the failure count, so the back-off starts again from the
        // 64-second step.
        rvLoadedFailTimes = 0;
      }
    });


  }
}
