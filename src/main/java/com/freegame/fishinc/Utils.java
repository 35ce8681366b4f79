/*
 * Static helpers that read the running app's own package data through PackageManager and Context:
 * package name, version name and code, label and the MD5 of the signing certificate, plus two
 * null-or-empty string checks. The version and signature getters go through the private
 * packageInfo helper, which queries by the context's own package name. Those three getters catch
 * any Exception and return "" or 0 instead, so callers get a value even when the lookup fails.
 */
package com.freegame.fishinc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class Utils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            // The long form holds the whole version code; a failed lookup gives 0, not an
            // exception.
            return packageInfo(context, 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** MD5 of the app's first signing certificate as hex without colons; "" when there is none. */
    public static String getSignMd5Str(Context context) {
        try {
            // Without the GET_SIGNATURES flag the PackageInfo carries no signatures array, so the
            // flag is needed here.
            Signature[] signatures = packageInfo(context, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two uppercase hex digits, 32 characters in all;
            // %02X pads and treats a byte as unsigned, so 0x0A gives "0A" and -1 gives "FF".
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The value, or null when it is null or empty, so that JSONObject.put leaves the key out. */
    public static String emptyToNull(String s) {
        // For example "" and null both give null, while "DE" comes back unchanged.
        return isNullOrEmpty(s) ? null : s;
    }

    private static PackageInfo packageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }
}
