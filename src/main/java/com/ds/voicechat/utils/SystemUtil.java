/*
 * Static readers of device and app facts, returned as plain strings; lookups that can fail fall
 * back to "" or "0". getAndroidId and getIMEI reach the system through
 * App.Companion.getInstance(), so the application object must already exist. The other methods use
 * the Context passed in or no context at all.
 */
package com.ds.voicechat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ds.voicechat.app.App;

import java.util.Locale;

/**
 * Device and app facts.
 */
public class SystemUtil {

    /** The install channel from the manifest's "CHANNEL" meta-data, "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is read as any type, and String.valueOf turns a numeric meta-data value
            // into its decimal text.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The app's version name. */
    public static String packageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The SIM's operator: "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" other or none. */
    public static String getSubscriptionOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives "0". With no SIM ready, getSimOperator's MCC+MNC
        // string is "", which falls through to the default.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return "0";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "0";
        }
    }

    public static String getSystemLanguage() {
        // Only the language code is returned, without the country; for example, "zh" for a Chinese
        // locale.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(App.Companion.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null, but callers always get a string.
        return id == null ? "" : id;
    }

    /** The device id, "" where the system refuses it (no permission, or Android 10 and later). */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI() {
        // Catching Exception also covers a null TelephonyManager, whose call would otherwise throw
        // NullPointerException.
        try {
            TelephonyManager tm = (TelephonyManager) App.Companion.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
