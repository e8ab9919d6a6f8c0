/*
 * Stand-in for the ad SDK (not served here; an ad service is not rebuilt). It shows no ad: it is
 * initialised, through the main looper, once given an ad config that reads as JSON, and a splash
 * ad ends at once.
 */
package com.bfy.adlibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bfy.adlibrary.impl.SplashAdCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BFYAdMethod {

    private static boolean isInit;

    public static void initAd(Activity activity, String appName, boolean isDebug, String adJson, boolean isPersonal) {
        isInit = false;
        try {
            new JSONObject(adJson);
        } catch (JSONException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> isInit = true);
    }

    public static boolean isNotInitAd() {
        return !isInit;
    }

    public static boolean isTTInit() {
        return isInit;
    }

    public static void showSplashAd(Activity activity, ViewGroup container, String adServer, String adJson, boolean isReview, String splashAd, SplashAdCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(callBack::skipNextPager);
    }
}
