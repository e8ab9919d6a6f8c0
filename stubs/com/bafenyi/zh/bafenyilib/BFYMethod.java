/*
 * Stand-in for the maker's remote-config and report SDK (not served here; its server can't be
 * had). Its answers come from BFYConfig and arrive through the main looper, as a network answer
 * would; report only logs what the SDK would send.
 */
package com.bafenyi.zh.bafenyilib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

public class BFYMethod {

    private static boolean phoneState;

    public static void getOtherParams(BFYMethodListener.IOtherParamsCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(true));
    }

    public static void getTenseCity(String appId, String appSecret, String channel, BFYMethodListener.ITenseCityCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onShowResult(true, BFYConfig.getTenseCity(), "", ""));
    }

    public static void setPhoneState(boolean isPhoneState) {
        phoneState = isPhoneState;
    }

    public static void report(Activity activity, String extra) {
        Log.i("BFYMethod", "report " + activity.getPackageName() + " phoneState=" + phoneState + " " + extra);
    }
}
