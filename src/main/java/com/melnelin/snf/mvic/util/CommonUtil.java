package com.melnelin.snf.mvic.util;

import android.text.TextUtils;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.melnelin.snf.mvic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    public interface IDaHangHaiParamsCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Fetches the remote params; the callback runs once they are in.
     */
    public static void initDaHangHaiParams(IDaHangHaiParamsCallback callback) {
        BFYMethod.getOtherParams(callback::onResult);
    }

    public static int getAppIcon() {
        return R.mipmap.ic_launcher;
    }

    public static boolean isModernSkinUnlock() {
        return isToday("modernTime");
    }

    public static boolean isRabbitSkinUnlock() {
        return isToday("rabbitTime");
    }

    public static boolean isSummerSkinUnlock() {
        return isToday("SummerTime");
    }

    /**
     * A timed unlock lasts for the day saved under the key, as "yyyy-MM-dd".
     */
    private static boolean isToday(String key) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(PreferenceUtil.getString(key, ""));
    }

    public static boolean isVip() {
        return PreferenceUtil.getBoolean("isPro", false) || PreferenceUtil.getBoolean("isOlaPro", false);
    }

    /**
     * Ads are shown only when the remote params hold an ad config.
     */
    public static boolean isShowAdReal() {
        return !TextUtils.isEmpty(BFYConfig.getOtherParamsForKey("adJson", ""));
    }

    public static String localeLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
