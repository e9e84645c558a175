/*
 * Robolectric tests that start the game's application, splash screen and ad activity on top of the
 * stub Mi and Cocos2d-x classes, and check the results through log lines, started intents, toasts,
 * dialogs and the window's view tree. Most checks read the Android log by tag: "xd" for the ad
 * flow, "HyDJ" for the game SDK stub, and the bridge tag for scripts sent to the engine. Each test
 * first sets up an AdActivity and only then calls the static AdActivity ad methods. Dialog dismiss
 * callbacks and the reward stub's load are queued on the main looper, so tests call idle() before
 * checking what follows from them.
 */
package com.valdaro.gamesdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The exact array and order the splash must request; answerSplashPermissions compares it
     * element by element, so a reordered request fails.
     */
    private static final String[] SPLASH_PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    /**
     * Keeps only the message text, in logged order, for one tag; a tag with nothing logged gives
     * an empty list.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The bridge stub logs each evaluated script under its own class name, so this lists every
     * script sent to the engine, oldest first.
     */
    private static List<String> scripts() {
        return log("Cocos2dxJavascriptJavaBridge");
    }

    /**
     * Builds a fresh splash with no permissions granted, so it must ask for all three with request
     * code 1024 and stay open. It then feeds in the given results and requires the game activity
     * to start and the splash to finish, whatever the results were.
     */
    private static void answerSplashPermissions(int... grantResults) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(SPLASH_PERMISSIONS, request.requestedPermissions);
        assertFalse(splash.isFinishing());
        // Taking this intent off the queue means the next read returns the game's intent.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        splash.onRequestPermissionsResult(1024, SPLASH_PERMISSIONS, grantResults);
        assertEquals(AdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Relies on the banner container being the last child added to the decor view; anything added
     * to the decor after it would be returned instead.
     */
    private static ViewGroup bannerContainer(Activity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * Runs every task queued on the main looper, including dialog dismiss callbacks and the reward
     * stub's posted load result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the manifest's launcher entry instead of naming the splash class, so the test follows
     * the same path as a launch from the home screen.
     */
    @Test
    public void startsFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // Both lines were logged while Robolectric created the application, before the test body
        // ran.
        assertTrue(log("MultiDex").contains("install done"));
        assertTrue(log("xd").contains(" init completed."));

        // With every permission already granted, the splash makes no request and goes straight on
        // to the game.
        shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Robolectric.buildActivity(AdActivity.class, game).setup();
        // Creating the game activity loads all three ad types: banner, interstitial and reward
        // video.
        assertTrue(log("xd").containsAll(asList("Banner广告 onBannerAdLoadSuccess", "插屏广告 onAdLoadSuccess", "激励广告请求成功")));
    }

    /**
     * All granted gives no toast. One denial (the second here) gives the missing-permission toast,
     * but the helper still requires the game to open.
     */
    @Test
    public void splashRequestsMissingPermissionsAndOpensTheGameEitherWay() {
        answerSplashPermissions(PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertNull(ShadowToast.getTextOfLatestToast());

        answerSplashPermissions(PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED);
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameScreenAsksPermissionsAndOverlaysTheBannerContainer() {
        AdActivity game = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The game screen makes its own permission request with code 0, separate from the splash's
        // 1024.
        assertEquals(0, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
        // An exact one-element list, so creation must notify the game SDK once and only once.
        assertEquals(asList("onMainActivityCreate AdActivity"), log("HyDJ"));

        ViewGroup container = bannerContainer(game);
        assertTrue(container instanceof FrameLayout);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(0, container.getChildCount());
    }

    /**
     * The banner stub adds a single TextView reading "Ad", and a tap on it fires onAdClick;
     * closing must remove it again.
     */
    @Test
    public void bannerShowsInTheContainerAndCloses() {
        ViewGroup container = bannerContainer(Robolectric.buildActivity(AdActivity.class).setup().get());
        AdActivity.showBannerAd("level");
        assertEquals(1, container.getChildCount());
        TextView banner = (TextView) container.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        banner.performClick();
        assertTrue(log("xd").containsAll(asList("Banner广告 onAdShow", "Banner广告 onRenderSuccess", "Banner广告 onAdClick")));

        AdActivity.closeBannerAd();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsAndLoadsANewOneWhenClosed() {
        Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity.showInterstitialAd(1);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertTrue(log("xd").contains("插屏广告 onAdShow"));

        // The stub dialog cannot be cancelled, so its button is the only way to close it; the
        // dismiss only takes effect after idle().
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertTrue(log("xd").contains("插屏广告 onAdClosed"));
        // Two successes: one from activity creation and one reload started when the ad closed.
        assertEquals(2, frequency(log("xd"), "插屏广告 onAdLoadSuccess"));
    }

    @Test
    public void rewardVideoSendsTheRewardToTheScriptsAndNeedsNetwork() {
        AdActivity game = Robolectric.buildActivity(AdActivity.class).setup().get();
        AdActivity.showRewardVideoAd(1);
        AlertDialog watched = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(log("xd").containsAll(asList("激励广告 onAdPresent", "激励广告 onVideoStart")));
        // Pressing the button reports completion and then the dismiss. That yields true and then
        // false, so a dismiss sends false even after a reward.
        watched.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asList("AdInterface.EarnedRewarded(true)", "AdInterface.EarnedRewarded(false)"), scripts());
        // Two successful loads: one at creation and one after the watched ad closed.
        assertEquals(2, frequency(log("xd"), "激励广告请求成功"));

        AdActivity.showRewardVideoAd(1);
        AlertDialog skipped = ShadowAlertDialog.getLatestAlertDialog();
        // Closing by back fires only the dismiss callback, so exactly one false is added.
        skipped.onBackPressed();
        idle();
        assertFalse(skipped.isShowing());
        assertEquals(asList("AdInterface.EarnedRewarded(true)", "AdInterface.EarnedRewarded(false)",
                "AdInterface.EarnedRewarded(false)"), scripts());

        // The new load is only posted and has not run, so the show that follows finds nothing
        // loaded and must report false without opening a dialog.
        AdActivity.createRewardedAd(); // still loading when the script asks for it
        AdActivity.showRewardVideoAd(1);
        idle();
        assertTrue(log("xd").contains("激励广告 onAdFailed:not loaded"));
        assertEquals("AdInterface.EarnedRewarded(false)", scripts().get(3));
        assertEquals(5, frequency(log("xd"), "激励广告请求成功"));

        // With no active network, the show only toasts. The latest dialog is still the skipped one
        // and the script count stays at four, so nothing was opened or sent.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdActivity.showRewardVideoAd(1);
        assertEquals("请连接网络，获取视频激励", ShadowToast.getTextOfLatestToast());
        assertSame(skipped, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, scripts().size());
    }

    @Test
    public void backAsksBeforeQuitting() {
        AdActivity game = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The quit dialog opens on key down; the matching key up must not open a second one.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(quit, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("是否退出游戏？", shadowOf(quit).getMessage().toString());
        // Confirm sits in the neutral slot, not the positive one, so a lookup must use
        // BUTTON_NEUTRAL.
        assertEquals("确定", quit.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("取消", quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel only closes the dialog; the game must keep running.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(quit.isShowing());
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing back on the dialog cancels it just as the cancel button does.
        again.onBackPressed();
        idle();
        assertFalse(again.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void destroyReleasesTheAdsAndLaterShowsLoadNewOnes() {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        ViewGroup container = bannerContainer(controller.get());
        AdActivity.showBannerAd("level");
        AdActivity.showInterstitialAd(1);
        AlertDialog interstitial = ShadowAlertDialog.getLatestAlertDialog();

        // Destroy must take the banner out of its container and dismiss the open interstitial.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
        assertFalse(interstitial.isShowing());
        // The strings must match the logged text exactly, including "onDestory()".
        assertTrue(log("xd").containsAll(asList("onStart", "onResume", "onPause", "onStop", "onDestory()")));

        // Shows after destroy start new loads instead of using the released ads. The banner load
        // succeeds but nothing is added to the old container, and the interstitial logs that none
        // is available.
        AdActivity.showBannerAd("level");
        AdActivity.showInterstitialAd(1);
        assertEquals(0, container.getChildCount());
        assertEquals(2, frequency(log("xd"), "Banner广告 onBannerAdLoadSuccess"));
        assertTrue(log("xd").contains("没有插屏广告"));
        assertEquals(2, frequency(log("xd"), "插屏广告 onAdLoadSuccess"));

        // The application's onTerminate passes on to the game SDK stub, which logs it.
        RuntimeEnvironment.getApplication().onTerminate();
        assertTrue(log("HyDJ").contains("onTerminate"));
    }

    @Test
    public void loggingSwitchSilencesTheLog() {
        // Switches off the "xd" logging. The HyDJ stub logs with Log directly and is unaffected,
        // so exactly one HyDJ line is still expected.
        Tools.getInstance().setIS_DEBUG(false);
        try {
            ShadowLog.clear();
            Robolectric.buildActivity(AdActivity.class).setup();
            assertTrue(log("xd").isEmpty());
            assertEquals(1, log("HyDJ").size());
        } finally {
            // Restored in finally so the switch does not stay off if an assertion fails; the other
            // tests read the "xd" log.
            Tools.getInstance().setIS_DEBUG(true);
        }
    }
}
