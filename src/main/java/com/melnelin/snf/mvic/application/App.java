package com.melnelin.snf.mvic.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import org.litepal.LitePal;

import skin.support.SkinCompatManager;

public class App extends Application {

    private static App instance;

    /**
     * Set by the splash from the remote param isApplyInitPermission.
     */
    public boolean isApplyInitPermission;
    /**
     * Set once the SDKs started by initAllSdk are ready; the splash polls it.
     */
    public boolean isInit;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        LitePal.initialize(this);
        SkinCompatManager.withoutActivity(this);
    }

    /**
     * Starts what must wait for the user's consent. The consent-bound third-party SDKs are not
     * part of this build, so init is done once the main looper reaches it.
     */
    public void initAllSdk() {
        new Handler(Looper.getMainLooper()).post(() -> isInit = true);
    }
}
