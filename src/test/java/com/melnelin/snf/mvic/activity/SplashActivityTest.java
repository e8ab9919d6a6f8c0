/*
 * Robolectric tests of the splash screen: each test launches SplashActivity from the launcher
 * intent and steps the main looper to drive its timers and the answers that BFYMethod and
 * BFYAdMethod post. Remote params and the tense-city flag come from BFYConfig and are set per
 * test, and preferences are cleared after each test. The tests cover launch bookkeeping, skin
 * choice and expiry, the privacy notice and permission request, the SDK and ad timeouts, the skin
 * promo rotation and countdown, and which screen follows.
 */
package com.melnelin.snf.mvic.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.melnelin.snf.mvic.MainActivity;
import com.melnelin.snf.mvic.R;
import com.melnelin.snf.mvic.application.App;
import com.melnelin.snf.mvic.bean.SkinInfo;
import com.melnelin.snf.mvic.util.AppConstant;
import com.melnelin.snf.mvic.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import skin.support.SkinCompatManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Uses the same yyyy-MM-dd form that CommonUtil.isToday compares, so a key set to TODAY counts
     * as unlocked today.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * The setup screen, expected next whenever first-use setup is incomplete.
     */
    private static final String MAIN = MainActivity.class.getName();
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** An app whose consent-bound SDKs never finish their init. */
    public static class SlowSdkApp extends App {
        /**
         * Leaves isInit false, so only the splash's own eight-second timeout can end the wait.
         */
        @Override
        public void initAllSdk() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept for tearDown, since promoRotatesAcrossLaunches switches the default locale to China.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // BFYConfig's fields are static; without this reset, one test's params or tense flag could
        // reach the next test.
        BFYConfig.OTHER_PARAMS.clear();
        BFYConfig.tenseCity = false;
    }

    @After
    public void tearDown() {
        // Runs the tasks that are due now, so their writes land before the clear rather than after
        // it.
        idle(0);
        // true commits at once instead of writing in the background.
        SPUtils.getInstance().clear(true);
        Locale.setDefault(locale);
    }

    private ActivityController<SplashActivity> controller() {
        return Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private SplashActivity launch() {
        return controller().setup().get();
    }

    /** Launches with the installed version already accepted, so no notice shows. */
    private SplashActivity launchAccepted() {
        // Matches the version that accepting the notice stores, so the launch goes past the
        // notice.
        SPUtils.getInstance().put("app_version", "1.0");
        return launch();
    }

    private static void idle(double seconds) {
        // Advances the main looper's clock and runs each task that comes due; idle(7.9) moves 7900
        // ms, and idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static AlertDialog notice() {
        // The most recent dialog of any kind; the cast fails if that dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answerNotice(int button) {
        notice().getButton(button).performClick();
        // Runs the work that the click posts, such as App.initAllSdk setting isInit.
        idle(0);
    }

    private String nextScreen() {
        // Takes the next queued start off the queue, so two calls see two different starts; null
        // when none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static int imageOf(ImageView view) {
        // 0 means no drawable; otherwise the result is the resource id the drawable came from.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int skins(String conditions, String skinNum) {
        // Counts SkinInfo rows that match a where clause whose single ? is bound to skinNum.
        return DataSupport.where(conditions, skinNum).find(SkinInfo.class).size();
    }

    private static void saveSkin(String skinNum, boolean own, boolean use, boolean unlock) {
        SkinInfo skinInfo = new SkinInfo();
        skinInfo.setSkinNum(skinNum);
        skinInfo.setOwn(own);
        skinInfo.setUse(use);
        skinInfo.setUnlock(unlock);
        // Each call inserts a new row, even for a skinNum that is already saved.
        skinInfo.save();
    }

    @Test
    public void launchShowsIconWithStatusBarHidden() {
        SplashActivity activity = launch();
        // App.onCreate keeps the running application as the static instance.
        assertSame(app, App.getInstance());
        assertEquals(R.mipmap.ic_launcher, imageOf(activity.ll_splash));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void launchKeepsItsBookkeeping() {
        // Only showBannerAd2 is set beforehand, and to false; after launch all three banner flags
        // are true.
        PreferenceUtil.put("showBannerAd2", false);
        // With a buyTime that is not today, isPro moves to isOlaPro and isPro ends up false.
        PreferenceUtil.put("isPro", true);
        PreferenceUtil.put("buyTime", "2020-01-01");
        // With no newUnlockDay, isUnlockCare is cleared.
        PreferenceUtil.put("isUnlockCare", true);
        PreferenceUtil.put("launch_count", 2);
        launch();
        assertTrue(PreferenceUtil.getBoolean("showBannerAd1", false) && PreferenceUtil.getBoolean("showBannerAd2", false) && PreferenceUtil.getBoolean("showBannerAd3", false));
        assertTrue(PreferenceUtil.getBoolean("isOlaPro", false));
        assertFalse(PreferenceUtil.getBoolean("isPro", true));
        assertFalse(PreferenceUtil.getBoolean("isUnlockCare", true));
        assertEquals("zh", PreferenceUtil.getString("language", ""));
        assertTrue(AppConstant.ADPOSITION >= 0 && AppConstant.ADPOSITION <= 4);
        // One launch adds one to launch_count, so 2 becomes 3.
        assertEquals(3, PreferenceUtil.getInt("launch_count", 0));
    }

    @Test
    public void proAndCareLastTheirDayAndProIsCopiedOnce() {
        // With asfasfw already true, isPro is not copied, so isOlaPro stays false.
        PreferenceUtil.put("asfasfw", true);
        PreferenceUtil.put("isPro", true);
        // A buyTime and newUnlockDay of today keep isPro and isUnlockCare, unlike the old buyTime
        // and absent newUnlockDay in launchKeepsItsBookkeeping.
        PreferenceUtil.put("buyTime", TODAY);
        PreferenceUtil.put("isUnlockCare", true);
        PreferenceUtil.put("newUnlockDay", TODAY);
        launch();
        assertTrue(PreferenceUtil.getBoolean("isPro", false));
        assertFalse(PreferenceUtil.getBoolean("isOlaPro", false));
        assertTrue(PreferenceUtil.getBoolean("isUnlockCare", false));
    }

    @Test
    public void savedSkinIsApplied() {
        // Maps skin_num to the expected skin name: 2 night, 3 modern, 4 rabbit, 5 summer, while 1
        // and the unknown 9 give the empty default; 1 comes right after 2 to check that a launch
        // resets the earlier skin.
        String[][] cases = {{"2", "night"}, {"1", ""}, {"3", "modern"}, {"9", ""}, {"4", "rabbit"}, {"5", "summer"}};
        for (String[] skin : cases) {
            PreferenceUtil.put("skin_num", skin[0]);
            launch();
            assertEquals(skin[0], skin[1], SkinCompatManager.getInstance().getCurSkinName());
        }
    }

    @Test
    public void skinUnlockedTodayKeepsItsRows() {
        // rabbitTime of today makes CommonUtil.isRabbitSkinUnlock true.
        PreferenceUtil.put("rabbitTime", TODAY);
        PreferenceUtil.put("skin_num", "4");
        saveSkin("4", false, true, true);
        launch();
        assertEquals("rabbit", SkinCompatManager.getInstance().getCurSkinName());
        // Exactly one row for skin 4 is still in use and unlocked.
        assertEquals(1, skins("skinNum=? and use=1 and unlock=1", "4"));
    }

    @Test
    public void expiredSkinUnlockResetsSkinTable() {
        // No unlock date is today: SummerTime is a past day and the other date keys are absent.
        PreferenceUtil.put("SummerTime", "2020-01-01");
        PreferenceUtil.put("skin_num", "3");
        saveSkin("1", true, false, true);
        saveSkin("3", false, true, true);
        saveSkin("4", true, false, true);
        launch();
        // Afterwards, skin 1 is owned, in use and locked; skin 3, which is not owned, loses use
        // and unlock; owned skin 4 keeps its unlock.
        assertEquals(1, skins("skinNum=? and own=1 and use=1 and unlock=0", "1"));
        assertEquals(1, skins("skinNum=? and own=0 and use=0 and unlock=0", "3"));
        assertEquals(1, skins("skinNum=? and own=1 and unlock=1", "4"));
        // skinNum<>'' matches every saved row, so 3 shows that no row was added or deleted.
        assertEquals(3, skins("skinNum<>?", ""));
        // skin_num falls back to 1, and the default skin is applied.
        assertEquals("1", PreferenceUtil.getString("skin_num", ""));
        assertEquals("", SkinCompatManager.getInstance().getCurSkinName());
    }

    @Test
    public void remoteAnswersLoadSplashOnce() {
        ActivityController<SplashActivity> controller = controller().create();
        // After create alone, no dialog has shown yet.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        controller.start().resume();
        // idle(0) lets the posted remote answers arrive, and exactly one dialog follows.
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noticeShowsUntilVersionIsAccepted() {
        launch();
        // Back and taps outside can't dismiss the notice.
        assertFalse(shadowOf(notice()).isCancelable());
        answerNotice(BUTTON_POSITIVE);
        // Agreeing stores the accepted version, 1.0, and starts the SDK init that sets isInit.
        assertEquals("1.0", SPUtils.getInstance().getString("app_version"));
        assertTrue(App.getInstance().isInit);
        launch();
        // getShownDialogs counts across the whole test, so staying at 1 means the second launch
        // showed no notice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusingNoticeClosesSplash() {
        SplashActivity activity = launch();
        answerNotice(BUTTON_NEGATIVE);
        // Refusing finishes the splash and never starts the SDK init.
        assertTrue(activity.isFinishing());
        assertFalse(App.getInstance().isInit);
    }

    @Test
    public void grantedPermissionsRecordPhoneState() {
        // Asks for permissions at start, but all three are already granted, so none is requested
        // and PhoneState is recorded as true.
        BFYConfig.OTHER_PARAMS.put("isApplyInitPermission", "true");
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity activity = launch();
        answerNotice(BUTTON_POSITIVE);
        assertTrue(PreferenceUtil.getBoolean("PhoneState", false));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionResultRecordsPhoneStateOnlyWhenGranted() {
        // Only the exact lowercase true turns the request on: TRUE asks for nothing and stores
        // PhoneState as false, which the default of true passed here shows.
        BFYConfig.OTHER_PARAMS.put("isApplyInitPermission", "TRUE");
        SplashActivity notAsked = launch();
        answerNotice(BUTTON_POSITIVE);
        assertNull(shadowOf(notAsked).getLastRequestedPermission());
        assertFalse(PreferenceUtil.getBoolean("PhoneState", true));

        BFYConfig.OTHER_PARAMS.put("isApplyInitPermission", "true");
        for (boolean granted : new boolean[]{false, true}) {
            // Clearing the saved version brings the notice back for this launch.
            SPUtils.getInstance().clear(true);
            SplashActivity activity = launch();
            answerNotice(BUTTON_POSITIVE);
            // 1315 is the request code the splash uses.
            assertEquals(1315, shadowOf(activity).getLastRequestedPermission().requestCode);
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // new int[3] is all zeros, which means PERMISSION_GRANTED for each entry, yet
            // PhoneState follows only the real READ_PHONE_STATE grant, so the recorded value does
            // not come from these grantResults.
            activity.onRequestPermissionsResult(1315, PERMISSIONS, new int[3]);
            assertEquals(granted, PreferenceUtil.getBoolean("PhoneState", false));
            idle(1);
            // Either way, the splash goes on to its promo panel a second later.
            assertEquals(View.VISIBLE, activity.rl_splash_ad.getVisibility());
        }
    }

    @Test
    @Config(application = SlowSdkApp.class)
    public void sdkInitTimesOutAfterEightSeconds() {
        SplashActivity activity = launch();
        answerNotice(BUTTON_POSITIVE);
        // At 7.9 s after agreeing the wait is still on and oaid_ is unset; at 8.0 s the timeout
        // stores error under oaid_ and marks init as done.
        idle(7.9);
        assertEquals("", SPStaticUtils.getString("oaid_", ""));
        idle(0.1);
        assertEquals("error", SPStaticUtils.getString("oaid_", ""));
        assertTrue(App.getInstance().isInit);
        idle(1);
        // The promo panel shows one second after the timeout.
        assertEquals(View.VISIBLE, activity.rl_splash_ad.getVisibility());
    }

    @Test
    public void adSplashEndsInNextScreen() {
        // {} reads as JSON, so BFYAdMethod initialises, and its splash ad ends at once.
        BFYConfig.OTHER_PARAMS.put("adJson", "{}");
        SplashActivity activity = launchAccepted();
        idle(0.5);
        assertEquals(MAIN, nextScreen());
        assertTrue(activity.isFinishing());
        // The promo panel never shows when an ad config is present.
        assertEquals(View.GONE, activity.rl_splash_ad.getVisibility());
    }

    @Test
    public void adSdkThatNeverInitsTimesOutAfterTenSeconds() {
        // The config is not JSON, so BFYAdMethod never initialises; the splash moves on at 10.0 s,
        // and not at 9.9 s.
        BFYConfig.OTHER_PARAMS.put("adJson", "unreadable");
        launchAccepted();
        idle(9.9);
        assertNull(nextScreen());
        idle(0.1);
        assertEquals(MAIN, nextScreen());
    }

    @Test
    public void skinPromoCountsDownToNextScreen() {
        SplashActivity activity = launchAccepted();
        // With no ad config, the skin promo takes over: it is hidden at 0.9 s and shown at 1.0 s.
        idle(0.9);
        assertEquals(View.GONE, activity.rl_splash_ad.getVisibility());
        idle(0.1);
        assertEquals(View.VISIBLE, activity.rl_splash_ad.getVisibility());
        // With ad_num unset, the first promo is the modern skin in its English picture, and ad_num
        // becomes 1.
        assertEquals(R.mipmap.pic_ad_modern_en, imageOf(activity.iv_splash_ad));
        assertEquals("1", PreferenceUtil.getString("ad_num", ""));
        // The first tick, about 6000 ms before the end, shows (6000 + 500) / 1000 = 6; the
        // countdown then runs 6 s, so nothing has started at 6.9 s in total and the next screen
        // opens at 7.0 s.
        assertEquals(app.getString(R.string.skip, 6), activity.tv_splash_skip.getText().toString());
        idle(5.9);
        assertNull(nextScreen());
        idle(0.1);
        assertEquals(MAIN, nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoRotatesAcrossLaunches() {
        // Under a Chinese locale, the promo pictures are the zh ones.
        Locale.setDefault(Locale.CHINA);
        // Pairs ad_num before and after launch: 1 shows summer and moves to 2, 2 shows rabbit and
        // moves to empty, and the unknown 7 shows no picture and is kept.
        String[][] cases = {{"1", "2"}, {"2", ""}, {"7", "7"}};
        int[] images = {R.mipmap.pic_ad_summer_zh, R.mipmap.pic_ad_rabbit_zh, 0};
        for (int i = 0; i < cases.length; i++) {
            PreferenceUtil.put("ad_num", cases[i][0]);
            SplashActivity activity = launchAccepted();
            idle(1);
            assertEquals(cases[i][0], images[i], imageOf(activity.iv_splash_ad));
            assertEquals(cases[i][1], PreferenceUtil.getString("ad_num", null));
        }
    }

    @Test
    public void skipOpensNextScreenOnce() {
        SplashActivity activity = launchAccepted();
        idle(1);
        // performClick returns true because rl_splash_skip has a click listener.
        assertTrue(activity.rl_splash_skip.performClick());
        assertEquals(MAIN, nextScreen());
        assertTrue(activity.isFinishing());
        // Seven more seconds outlast the countdown, and its end opens no second screen.
        idle(7);
        assertNull(nextScreen());
    }

    @Test
    public void nextScreenDependsOnFirstUseSetup() {
        // Each case is lastDate, cycleLength, periodLength and the expected screen: HomeActivity
        // only when the date is non-empty and both lengths are non-zero; any one missing gives
        // MainActivity.
        Object[][] cases = {{"2026-01-01", 28, 5, HomeActivity.class.getName()}, {"", 28, 5, MAIN}, {"2026-01-01", 0, 5, MAIN}, {"2026-01-01", 28, 0, MAIN}};
        for (Object[] setup : cases) {
            PreferenceUtil.put("lastDate", (String) setup[0]);
            PreferenceUtil.put("cycleLength", (Integer) setup[1]);
            PreferenceUtil.put("periodLength", (Integer) setup[2]);
            SplashActivity activity = launchAccepted();
            idle(1);
            activity.rl_splash_skip.performClick();
            assertEquals(setup[3], nextScreen());
        }
    }

    @Test
    public void keysAreSwallowedAndTeardownUnbinds() {
        SPUtils.getInstance().put("app_version", "1.0");
        ActivityController<SplashActivity> controller = controller().setup();
        SplashActivity activity = controller.get();
        // Back and home are both consumed, since onKeyDown returns true for each.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        controller.pause().stop().destroy();
        // Destroy unbinds the ButterKnife views, which leaves these fields null.
        assertTrue(activity.container == null && activity.ll_splash == null && activity.tv_splash_skip == null);
        // Eight seconds pass after destroy, covering the splash's timeouts while the views are
        // gone; nothing here may throw.
        idle(8);
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        // A second unbind of the same Unbinder throws IllegalStateException.
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
