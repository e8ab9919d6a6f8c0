/*
 * Runs the launch screen. On creation it resets a few date-bound preference flags and applies the
 * stored skin. It then starts two asynchronous initialisations, and whichever callback arrives
 * second calls loadSplash. On a new app version, loadSplash shows a notice dialog and may request
 * storage and phone permissions. startInitData then waits until the application reports it is
 * initialised. After that, startSplash either waits for the ad SDK and shows a splash ad, or shows
 * an in-house skin promotion with a skip countdown. Both paths open MainActivity while cycle data
 * is incomplete and HomeActivity otherwise, then finish this screen.
 */
package com.melnelin.snf.mvic.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.BFYMethodListener;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.SplashAdCallBack;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.melnelin.snf.mvic.MainActivity;
import com.melnelin.snf.mvic.R;
import com.melnelin.snf.mvic.application.App;
import com.melnelin.snf.mvic.base.BaseActivity;
import com.melnelin.snf.mvic.bean.SkinInfo;
import com.melnelin.snf.mvic.listener.OnRecyclerViewClick;
import com.melnelin.snf.mvic.mvp.presenter.SplashPresenter;
import com.melnelin.snf.mvic.util.AppConstant;
import com.melnelin.snf.mvic.util.CommonUtil;
import com.melnelin.snf.mvic.util.CountDownTimerUtils;
import com.melnelin.snf.mvic.util.DialogClickInterface;
import com.melnelin.snf.mvic.util.NotifyUtil;
import com.melnelin.snf.mvic.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.litepal.crud.DataSupport;

import skin.support.SkinCompatManager;

public class SplashActivity extends BaseActivity<SplashPresenter> {

    @BindView(R.id.ll_splash)
    ImageView ll_splash;
    @BindView(R.id.rl_splash_ad)
    RelativeLayout rl_splash_ad;
    @BindView(R.id.iv_splash_ad)
    ImageView iv_splash_ad;
    @BindView(R.id.tv_splash_skip)
    TextView tv_splash_skip;
    @BindView(R.id.rl_splash_skip)
    RelativeLayout rl_splash_skip;
    @BindView(R.id.splash_container)
    ViewGroup container;

    private CountDownTimer countDownTimer;

    /**
     * Set by the first loadSplash call, so a second call from the other startup callback cannot
     * run the flow twice.
     */
    private boolean isStartLoad;
    /**
     * Tick counter for countDownTimerAd, checked before being decremented. Starting at 5, it reads
     * 0 on the sixth 500 ms tick, about 2.5 s in, and only on that tick.
     */
    private int time = 5;
    private CountDownTimer countDownTimerAd;
    /**
     * initParams and initTenseCity record which startup callback has already arrived. The callback
     * that arrives second sees the other flag set and triggers loadSplash.
     */
    private boolean initParams;
    private boolean initTenseCity;

    /**
     * Drives the skip label on the promotion screen. It is created only in showAdSkins.
     */
    private CountDownTimerUtils countDownTimerUtils;

    /**
     * Guards start() so that the skip button and the countdown callback open the next screen only
     * once.
     */
    private boolean isStart = false;


    @Override
    protected int getLayout() {
        return R.layout.activity_splash_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The three banner ad flags are re-enabled on every launch.
        PreferenceUtil.put("showBannerAd1", true);
        PreferenceUtil.put("showBannerAd2", true);
        PreferenceUtil.put("showBannerAd3", true);
        ImmersionBar.hideStatusBar(getWindow());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // One-time step guarded by its own flag. On the first launch that finds the flag unset, an
        // existing pro status is also recorded as isOlaPro.
        if (!PreferenceUtil.getBoolean("asfasfw", false)) {
            PreferenceUtil.put("asfasfw", true);
            if (PreferenceUtil.getBoolean("isPro", false)) {
                PreferenceUtil.put("isOlaPro", true);
            }
        }
        // Pro status lasts only for the day it was bought. buyTime is compared with today as a
        // yyyy-MM-dd string, so any other day clears it.
        if (PreferenceUtil.getBoolean("isPro", false) && !(sdf.format(new Date())).equals(PreferenceUtil.getString("buyTime", ""))) {
            PreferenceUtil.put("isPro", false);
        }
        PreferenceUtil.put("language", "zh");
        initToolbar();
        ll_splash.setImageResource(CommonUtil.getAppIcon());
        // nextInt(6) - 1 yields -1 to 4. The next line lifts -1 to 0, so ADPOSITION lands in 0 to
        // 4, with 0 twice as likely (2 of the 6 outcomes).
        AppConstant.ADPOSITION = new Random().nextInt(6) - 1;
        if (AppConstant.ADPOSITION == -1) AppConstant.ADPOSITION++;
        // The care unlock holds only on the day stored in newUnlockDay. An empty or older value
        // clears it.
        if (!(sdf.format(new Date())).equals(PreferenceUtil.getString("newUnlockDay", ""))) {
            PreferenceUtil.put("isUnlockCare", false);
        }
        PreferenceUtil.put("launch_count", PreferenceUtil.getInt("launch_count", 0) + 1);

        // 皮肤均未解锁但曾有过解锁时间时，把数据库中的皮肤记录恢复为默认皮肤
        if (!CommonUtil.isModernSkinUnlock() && !CommonUtil.isRabbitSkinUnlock() && !CommonUtil.isSummerSkinUnlock()) {
            // If no unlock time is stored for any of the three skins, the saved skin_num is
            // applied unchanged and no records are touched.
            if (TextUtils.isEmpty(PreferenceUtil.getString("modernTime", null)) &&
                    TextUtils.isEmpty(PreferenceUtil.getString("rabbitTime", null)) &&
                    TextUtils.isEmpty(PreferenceUtil.getString("SummerTime", null))) {
                // skin_num "1" means the default theme, "2" to "5" mean the night, modern, rabbit
                // and summer skins, and any other value falls back to the default. The outer else
                // branch repeats the same mapping.
                if ("1".equals(PreferenceUtil.getString("skin_num", "1"))) {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                } else if ("2".equals(PreferenceUtil.getString("skin_num", "1"))) {
                    SkinCompatManager.getInstance().loadSkin("night", 1);
                } else if ("3".equals(PreferenceUtil.getString("skin_num", "1"))) {
                    SkinCompatManager.getInstance().loadSkin("modern", 1);
                } else if ("4".equals(PreferenceUtil.getString("skin_num", "1"))) {
                    SkinCompatManager.getInstance().loadSkin("rabbit", 1);
                } else if ("5".equals(PreferenceUtil.getString("skin_num", "1"))) {
                    SkinCompatManager.getInstance().loadSkin("summer", 1);
                } else {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
            } else {
                // Rewrites skin 1's record as in use and not unlocked, keeping its owned flag. The
                // row is deleted and saved again rather than updated. An empty query result skips
                // this step.
                List<SkinInfo> listInfo = DataSupport.where("skinNum=?", "1").find(SkinInfo.class);
                if (listInfo.size() != 0) {
                    SkinInfo skinInfo = listInfo.get(0);
                    SkinInfo resetSkinInfo = new SkinInfo();
                    resetSkinInfo.setSkinNum(skinInfo.getSkinNum());
                    resetSkinInfo.setOwn(skinInfo.isOwn());
                    resetSkinInfo.setUse(true);
                    resetSkinInfo.setUnlock(false);
                    DataSupport.deleteAll(SkinInfo.class, "skinNum=?", skinInfo.getSkinNum());
                    resetSkinInfo.save();
                }
                // Skins 3 to 5 are reset only when they are not owned. Skin 1 then becomes active
                // both in preferences and in the applied theme.
                restoreDataSupport("3");
                restoreDataSupport("4");
                restoreDataSupport("5");
                PreferenceUtil.put("skin_num", "1");
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }
        } else {
            if ("1".equals(PreferenceUtil.getString("skin_num", "1"))) {
                SkinCompatManager.getInstance().restoreDefaultTheme();
            } else if ("2".equals(PreferenceUtil.getString("skin_num", "1"))) {
                SkinCompatManager.getInstance().loadSkin("night", 1);
            } else if ("3".equals(PreferenceUtil.getString("skin_num", "1"))) {
                SkinCompatManager.getInstance().loadSkin("modern", 1);
            } else if ("4".equals(PreferenceUtil.getString("skin_num", "1"))) {
                SkinCompatManager.getInstance().loadSkin("rabbit", 1);
            } else if ("5".equals(PreferenceUtil.getString("skin_num", "1"))) {
                SkinCompatManager.getInstance().loadSkin("summer", 1);
            } else {
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }
        }

        // The two startup calls can complete in either order. runOnUiThread moves loadSplash onto
        // the main thread whichever thread delivers the callback.
        CommonUtil.initDaHangHaiParams(new CommonUtil.IDaHangHaiParamsCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                initParams = true;
                if (initTenseCity) {
                    runOnUiThread(() -> loadSplash());
                }
            }
        });

        // The tense-city result values are not read here. Only the callback's arrival matters for
        // starting the flow.
        BFYMethod.getTenseCity("YOUR_APP_ID", "YOUR_APP_SECRET", "yingyongbao", new BFYMethodListener.ITenseCityCallback() {
            @Override
            public void onShowResult(boolean isSuccess, boolean isTenseCity, String type, String message) {
                if (initParams) {
                    runOnUiThread(() -> loadSplash());
                } else {
                    initTenseCity = true;
                }
            }
        });
    }

    private void loadSplash() {
        // A null container stops the flow once the view bindings are cleared. isStartLoad turns
        // any later call into a no-op.
        if (container == null || isStartLoad) {
            return;
        }
        isStartLoad = true;
        // The permission policy is read from the config params. Only the exact string "true"
        // enables it, and an empty or missing value leaves it off.
        App.getInstance().isApplyInitPermission = (BFYConfig.getOtherParamsForKey("isApplyInitPermission", "").equals("true"));
        String appVersion = SPUtils.getInstance().getString("app_version", "");
        if (!TextUtils.isEmpty(appVersion) && appVersion.equals(AppUtils.getAppVersionName())) { // 当前版本和保存的版本一致，直接初始化第三方工具
            App.getInstance().initAllSdk();
            startInitData();
        } else { // 当前版本和保存版本不一致，先弹窗
            // Refusing the notice closes the screen without starting the SDKs. Accepting stores
            // the current version name, so the dialog appears once per version.
            NotifyUtil.showNoticeDialog(SplashActivity.this, new DialogClickInterface() {
                @Override
                public void onKnow() {
                    App.getInstance().initAllSdk();
                    SPUtils.getInstance().put("app_version", AppUtils.getAppVersionName());

                    if (!App.getInstance().isApplyInitPermission) { // 不需要主动申请权限
                        PreferenceUtil.put("PhoneState", false);
                        startInitData();
                    } else { // 需要主动申请权限
                        // The request is skipped only when all three permissions are already
                        // granted. PhoneState records phone state access, and startSplash reads it
                        // later.
                        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) { // 已获得权限
                            PreferenceUtil.put("PhoneState", true);
                            startInitData();
                        } else {
                            // Request code 1315 is matched in onRequestPermissionsResult, which
                            // resumes the flow with startInitData.
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1315);
                        }
                    }
                }

                @Override
                public void onRefused() {
                    finish();
                }
            });
        }
    }

    private void startInitData() {
        // Polls App.isInit every 500 ms for up to 8 s. If it never becomes true, onFinish stores
        // oaid_ as "error" and forces isInit, so the splash still proceeds.
        if (App.getInstance().isInit) {
            startSplash();
        } else {
            countDownTimer = new CountDownTimer(8 * 1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Nulling the field after cancel means any further tick finds it null, so
                    // startSplash is not called again.
                    if (App.getInstance().isInit) {
                        if (countDownTimer != null) {
                            startSplash();
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    SPStaticUtils.put("oaid_", "error");
                    App.getInstance().isInit = true;
                    startSplash();
                }
            };
            countDownTimer.start();
        }
    }

    private void startSplash() {
        // oaid_ is only logged here. It holds "error" when the init wait timed out.
        final String oaid = SPStaticUtils.getString("oaid_", "");
        Log.e("asfasf", "oaid=" + oaid);
        // The permission outcome stored as PhoneState is forwarded before reporting and ad
        // initialisation.
        if (PreferenceUtil.getBoolean("PhoneState", false)) {
            BFYMethod.setPhoneState(true);
        } else {
            BFYMethod.setPhoneState(false);
        }
        BFYMethod.report(SplashActivity.this, "");
        BFYAdMethod.initAd(SplashActivity.this, getResources().getString(R.string.app_name) + "_android", false, BFYConfig.getOtherParamsForKey("adJson", ""), false);
        // When ads are shown, the code waits up to 10 s for the ad SDK. Otherwise the in-house
        // promotion appears after a 1 s delay.
        if (CommonUtil.isShowAdReal()) {
            countDownTimerAd = new CountDownTimer(10 * 1000, 500) {
                public void onTick(long millisUntilFinished) {
                    // The ad shows as soon as the SDK reports it is initialised and isTTInit is
                    // true. On the sixth tick (time == 0), only the SDK check is required.
                    if (!BFYAdMethod.isNotInitAd() && BFYAdMethod.isTTInit()) {
                        if (countDownTimerAd != null) {
                            showSplashAd();
                            countDownTimerAd.cancel();
                        }
                        countDownTimerAd = null;
                    } else {
                        if (time == 0) {
                            Log.e("asasfa", "穿山甲初始化不成功");

                            if (!BFYAdMethod.isNotInitAd()) {
                                if (countDownTimerAd != null) {
                                    showSplashAd();
                                    countDownTimerAd.cancel();
                                }
                                countDownTimerAd = null;
                            }
                        }
                    }
                    time--;
                }

                // Runs only if no tick cancelled the timer, that is, when no ad was shown within
                // 10 s. The app then moves straight on.
                public void onFinish() {
                    onAdFinish();
                }
            };
            countDownTimerAd.start();
        } else {
            new Handler().postDelayed(() -> {
                showAdSkins();
            }, 1000);
        }
    }

    /**
     * 展示开屏广告
     */
    private void showSplashAd() {
        // Guards against a tick arriving after the view bindings were cleared.
        if (container == null) {
            return;
        }
        Log.e("asasfa", "11");
        boolean isReview = false;
        // VIP users and a tense-city result both pass isReview = true to the ad call.
        if (CommonUtil.isVip() || BFYConfig.getTenseCity()) {
            isReview = true;
        }
        BFYAdMethod.showSplashAd(this, container, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), isReview, BFYConfig.getOtherParamsForKey("splashAd", ""), new SplashAdCallBack() {
            @Override
            public void OnError(boolean isAdOrThird, String adType, int code) {

            }

            @Override
            public void OnShow(boolean isAdOrThird) {

            }

            @Override
            public void OnClick() {

            }

            // Leaving the ad happens only here. The error, show and click callbacks do nothing.
            @Override
            public void skipNextPager() {
                onAdFinish();
            }
        });

    }

    /**
     * Resets a skin's record to not owned, not unlocked and not in use, but only when the skin is
     * not owned. Owned or missing records stay as they are.
     */
    private void restoreDataSupport(String strSkinNum) {
        List<SkinInfo> listInfo = DataSupport.where("skinNum=?", strSkinNum).find(SkinInfo.class);
        if (listInfo.size() != 0) {
            SkinInfo skinInfo = listInfo.get(0);
            if (!skinInfo.isOwn()) {
                SkinInfo resetSkinInfo = new SkinInfo();
                resetSkinInfo.setSkinNum(skinInfo.getSkinNum());
                resetSkinInfo.setOwn(false);
                resetSkinInfo.setUnlock(false);
                resetSkinInfo.setUse(false);
                DataSupport.deleteAll(SkinInfo.class, "skinNum=?", skinInfo.getSkinNum());
                resetSkinInfo.save();
            }
        }
    }

    /**
     * Returns early without finishing if the target screen is already on top. This keeps repeated
     * calls from stacking a second copy.
     */
    private void onAdFinish() {
        if (isFirst()) {
            if (ActivityUtils.getTopActivity() instanceof MainActivity) return;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else {
            if (ActivityUtils.getTopActivity() instanceof HomeActivity) return;
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses, and Home presses when delivered, are consumed so the launch flow
        // cannot be left by key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rotates the promotion image across launches through ad_num. An empty value shows modern and
     * stores "1", "1" shows summer and stores "2", and "2" shows rabbit and stores empty again.
     * Because initView always stores language "zh", the device locale chooses between the zh and
     * en images.
     */
    private void setAdImage() {
        if (iv_splash_ad != null) {
            if (PreferenceUtil.getString("ad_num", "").equals("")) {
                if (PreferenceUtil.getString("language", "").equals("")) {
                    iv_splash_ad.setImageResource(R.mipmap.pic_ad_modern_zh);
                } else {
                    if ("zh".equals(CommonUtil.localeLanguage())) {
                        iv_splash_ad.setImageResource(R.mipmap.pic_ad_modern_zh);
                    } else {
                        iv_splash_ad.setImageResource(R.mipmap.pic_ad_modern_en);
                    }
                }
                PreferenceUtil.put("ad_num", "1");
            } else if (PreferenceUtil.getString("ad_num", "").equals("1")) {
                if (PreferenceUtil.getString("language", "").equals("")) {
                    iv_splash_ad.setImageResource(R.mipmap.pic_ad_summer_zh);
                } else {
                    if ("zh".equals(CommonUtil.localeLanguage())) {
                        iv_splash_ad.setImageResource(R.mipmap.pic_ad_summer_zh);
                    } else {
                        iv_splash_ad.setImageResource(R.mipmap.pic_ad_summer_en);
                    }
                }
                PreferenceUtil.put("ad_num", "2");
            } else if (PreferenceUtil.getString("ad_num", "").equals("2")) {
                if (PreferenceUtil.getString("language", "").equals("")) {
                    iv_splash_ad.setImageResource(R.mipmap.pic_ad_rabbit_zh);
                } else {
                    if ("zh".equals(CommonUtil.localeLanguage())) {
                        iv_splash_ad.setImageResource(R.mipmap.pic_ad_rabbit_zh);
                    } else {
                        iv_splash_ad.setImageResource(R.mipmap.pic_ad_rabbit_en);
                    }
                }
                PreferenceUtil.put("ad_num", "");
            }
        }
    }

    /**
     * True when any of lastDate, cycleLength or periodLength is unset. For example, cycleLength 28
     * with periodLength 0 still counts as first.
     */
    private boolean isFirst() {
        return PreferenceUtil.getString("lastDate", "").equals("") || PreferenceUtil.getInt("cycleLength", 0) == 0 || PreferenceUtil.getInt("periodLength", 0) == 0;
    }

    /**
     * CountDownTimerUtils gets the skip label, 6 s in 1 s steps, and a callback that calls
     * start().
     */
    private void showAdSkins() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAdImage();
                if (rl_splash_ad != null)
                    rl_splash_ad.setVisibility(View.VISIBLE);
                countDownTimerUtils = new CountDownTimerUtils(SplashActivity.this, tv_splash_skip, 6 * 1000, 1 * 1000, new OnRecyclerViewClick() {
                    @Override
                    public void setOnRecyclerViewClick() {
                        start();
                    }
                });
                countDownTimerUtils.start();
            }
        });
    }

    /**
     * Hides the skip button before navigating. The same MainActivity or HomeActivity choice as
     * onAdFinish applies, but without the top-activity check.
     */
    private void start() {
        if (isStart) return;
        if (rl_splash_skip != null)
            rl_splash_skip.setVisibility(View.GONE);
        isStart = true;
        if (isFirst()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    private void initToolbar() {
        mImmersionBar.statusBarDarkFont(true).init();
    }

    /**
     * The countdown is cancelled before navigating, so its callback has no pending work. start()'s
     * isStart guard covers any overlap.
     */
    @OnClick({R.id.rl_splash_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_splash_skip:
                countDownTimerUtils.cancel();
                start();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ignored once the view bindings are cleared.
        if (container == null) {
            return;
        }

        // A cancelled request with an empty permissions array does not resume the flow. Any other
        // answer to 1315 resumes it, granted or not. Only a granted READ_PHONE_STATE sets
        // PhoneState to true.
        if (!(permissions.length == 0) && requestCode == 1315) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                PreferenceUtil.put("PhoneState", true);
            }
            startInitData();
        }
    }

}
