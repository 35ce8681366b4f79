package com.freegame.fishinc;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DevicesUtil {

    private static DevicesUtil instance;
    private final Context context;
    private volatile String googleAdId = "";

    private DevicesUtil(Context context) {
        this.context = context.getApplicationContext();
        // The advertising id blocks and throws on the main thread, so it is looked up on its own.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(DevicesUtil.this.context).getId();
                    googleAdId = id == null ? "" : id;
                } catch (Exception e) {
                    Logger.d(DevicesUtil.this, "google ad id unavailable " + e);
                }
            }
        }).start();
    }

    public static synchronized DevicesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DevicesUtil(context);
        }
        return instance;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** This build has no OAID provider. */
    public String getOAid() {
        return "";
    }

    /** "" until the lookup has finished, or where Play services is missing. */
    public String getGoogleAdId() {
        return googleAdId;
    }

    public String getDeviceId() {
        return Utils.isNullOrEmpty(googleAdId) ? getAndroidId() : googleAdId;
    }
}
