/*
 * Hosts the Cocos2d-x game and runs the Mimo banner, interstitial and reward-video ads through
 * public static methods that share static fields. onCreate must run first: it stores the activity
 * in mActivity, and every static method uses that field and hops to the UI thread before it
 * touches an ad. Each create method builds a fresh ad object and starts loading it. Each show
 * method uses whichever object is current, and interstitial and reward ads are rebuilt after they
 * close or fail. Reward outcomes go back to the game script on the GL thread, and onDestroy
 * destroys every ad and nulls its field.
 */
package com.valdaro.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.hy.dj.HyDJ;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdActivity extends Cocos2dxActivity {
    private static boolean isBanner = false;
    /**
     * Assigned in onCreate and cleared by the exit dialog; the static show, close and create
     * methods dereference it, so they only work between those two points.
     */
    private static AdActivity mActivity;
    /**
     * Overlay created once by addBannerViewToContentView; showBannerAd renders into it and
     * closeBannerAd empties it, but the container itself stays attached to the window.
     */
    private static FrameLayout mBannerBottomContainer;
    private static BannerAd mBannerAd;
    private static InterstitialAd mInterstitialAd;
    private static RewardVideoAd mRewardVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime checks apply only from API 23; this set includes INTERNET, whereas
        // SplashActivity checks READ_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                // All three are requested whenever any one is missing. This class does not
                // override onRequestPermissionsResult, and the request is asynchronous, so
                // initialization below goes on without waiting for the answer.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.INTERNET},
                        0);
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Must be set before the HyDJ call and initAd, since addBannerViewToContentView and the
        // create methods read mActivity rather than this.
        mActivity = this;
        HyDJ.getInstance().onMainActivityCreate(mActivity);
        initAd();
    }

    /**
     * The container is added before any ad loads, so showBannerAd always has a parent view; each
     * create call then posts its own load to the UI thread.
     */
    public void initAd() {
        addBannerViewToContentView(mActivity, Gravity.BOTTOM);

        createBannerAd();
        createInterstitialAd();
        createRewardedAd();
    }

    /**
     * Overlays a wrap-content container on the decor view, so the banner floats over the game
     * instead of resizing it. Horizontal centering is always added to verticalGravity. The post
     * goes through mActivity, so context is expected to be that same activity.
     */
    protected void addBannerViewToContentView(Context context, int verticalGravity) {
        mBannerBottomContainer = new FrameLayout(context);
        // Adding to the decor view's root layers the container above the game view rather than
        // into the game's layout.
        final ViewGroup rootView = (ViewGroup) ((Activity) context)
                .getWindow()
                .getDecorView()
                .getRootView();

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // For example, passing Gravity.BOTTOM gives BOTTOM | CENTER_HORIZONTAL, which pins the
        // banner to the bottom centre.
        layoutParams.gravity = verticalGravity | Gravity.CENTER_HORIZONTAL;
        // Activity.runOnUiThread runs the runnable at once when already on the UI thread, so from
        // onCreate the container is attached before initAd continues.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootView.addView(mBannerBottomContainer, layoutParams);
            }
        });

    }

    /**
     * Replaces mBannerAd with a new instance and loads Constants.BID into it. The load result is
     * only logged, so showBannerAd cannot tell whether the current object has finished loading.
     */
    public static void createBannerAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerAd = new BannerAd(mActivity);
                mBannerAd.loadAd(Constants.BID, new BannerAd.BannerLoadListener() {
                    @Override
                    public void onBannerAdLoadSuccess() { //banner广告加载成功
                        Tools.getInstance().info("Banner广告 onBannerAdLoadSuccess");
                    }

                    @Override
                    public void onAdLoadFailed(int code, String msg) {
                        Tools.getInstance().info("Banner广告 onAdLoadFailed:" + code + "-" + msg);
                    }
                });
            }
        });
    }

    /**
     * Same pattern for the interstitial slot Constants.IID; the failure log keeps the message but
     * drops the code.
     */
    public static void createInterstitialAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new InterstitialAd(mActivity);
                mInterstitialAd.loadAd(Constants.IID, new InterstitialAd.InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess() { //插屏广告请求成功
                        Tools.getInstance().info("插屏广告 onAdLoadSuccess");
                    }

                    @Override
                    public void onAdLoadFailed(int code, String msg) {
                        Tools.getInstance().info("插屏广告 onAdLoadFailed:" + msg);
                    }
                });
            }
        });
    }

    /**
     * Same pattern for the reward video, which is reloaded after each dismissal or failed show.
     */
    public static void createRewardedAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call assigns a new instance, so the show and dismissal callbacks below
                // always act on whichever object was created last.
                mRewardVideoAd = new RewardVideoAd(mActivity);
                mRewardVideoAd.loadAd(Constants.RID, new RewardVideoAd.RewardVideoLoadListener() {
                    @Override
                    public void onAdLoadSuccess() {//激励广告请求成功
                        Tools.getInstance().info("激励广告请求成功");
                    }

                    @Override
                    public void onAdLoadFailed(int code, String msg) {//激励广告请求失败
                        Tools.getInstance().info("激励广告请求失败：" + msg);
                    }

                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The lifecycle hooks here only log and delegate; none of them forwards events to the ad SDKs.
     */
    @Override
    protected void onResume() {
        Tools.getInstance().info("onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Tools.getInstance().info("onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Tools.getInstance().info("onDestory()");
        // Ads are released before super.onDestroy, while the activity they were created with is
        // still alive.
        releaseAD();
        super.onDestroy();
    }

    /**
     * After this, showBannerAd and showInterstitialAd find null fields and start a new load
     * instead of showing. The banner container is only emptied and stays referenced.
     */
    private void releaseAD() {
        if (mBannerBottomContainer != null) {
            mBannerBottomContainer.removeAllViews();
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    protected void onStart() {
        Tools.getInstance().info("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Tools.getInstance().info("onStop");
        super.onStop();
    }


    /**
     * The info text is only logged. With a banner object present, it renders into the container;
     * with none, it starts a load and shows nothing on this call, so the caller must ask again
     * later.
     */
    public static void showBannerAd(String info) {
        Tools.getInstance().info("展示Banner广告：" + info);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    // showAd is called whether or not the load has succeeded; every callback below
                    // only logs.
                    mBannerAd.showAd(mBannerBottomContainer, new BannerAd.BannerInteractionListener() {
                        @Override
                        public void onAdClick() {  //广告被点击
                            Tools.getInstance().info("Banner广告 onAdClick");

                        }

                        @Override
                        public void onAdShow() {    //banner广告展示成功
                            Tools.getInstance().info("Banner广告 onAdShow");

                        }

                        @Override
                        public void onAdDismiss() {  //广告被关闭
                            Tools.getInstance().info("Banner广告 onAdDismiss");

                        }

                        @Override
                        public void onRenderSuccess() { //广告渲染，广告素材加载完成
                            Tools.getInstance().info("Banner广告 onRenderSuccess");
                        }

                        @Override
                        public void onRenderFail(int code, String msg) {
                            //渲染失败
                            Tools.getInstance().info("Banner广告 onRenderFail:" + msg);

                        }
                    });
                } else {
                    createBannerAd();
                }
            }
        });

    }

    /**
     * Only the views are removed. mBannerAd is kept, so the next showBannerAd reuses the same
     * object, and the container must already exist from initAd.
     */
    public static void closeBannerAd() {
        Tools.getInstance().info( "关闭Banner广告");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerBottomContainer.removeAllViews();
                }
            });
    }

    public static void showInterstitialAd(final int info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing does not consume the field. onAdClosed below loads a replacement, while
                // a render failure only logs and leaves the same object in place.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(new InterstitialAd.InterstitialAdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            Tools.getInstance().info("插屏广告 onAdClick");
                        }

                        @Override
                        public void onAdShow() {
                            Tools.getInstance().info("插屏广告 onAdShow");
                        }

                        @Override
                        public void onAdClosed() {//广告被关闭
                            Tools.getInstance().info("插屏广告 onAdClosed");
                            createInterstitialAd();
                        }

                        @Override
                        public void onRenderFail(int code, String msg) {//广告渲染失败
                            Tools.getInstance().info("插屏广告 onRenderFail:" + msg);
                        }
                    });
                } else {
                    // Nothing is shown for this request; the load started here serves the next
                    // call.
                    Tools.getInstance().info("没有插屏广告");
                    createInterstitialAd();
                }
            }
        });
    }

    /**
     * The connectivity check runs on the caller's thread. When offline, a toast is shown and the
     * method returns without calling EarnedRewarded, so the script gets no outcome for that
     * request.
     */
    public static void showRewardVideoAd(int info) {
        Tools.getInstance().info("展示激励广告");
        if (!Tools.getInstance().isNetworkConnected(mActivity)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Tools.getInstance().showToast(mActivity,"请连接网络，获取视频激励");
                }
            });
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There is no null branch here, so mRewardVideoAd must already exist from
                // createRewardedAd and must not have been cleared by releaseAD.
                mRewardVideoAd.showAd(new RewardVideoAd.RewardVideoInteractionListener() {
                    @Override
                    public void onAdPresent() {
                        //激励广告成功展示
                        Tools.getInstance().info("激励广告 onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        Tools.getInstance().info("激励广告 onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        //激励广告关闭
                        Tools.getInstance().info("激励广告 onAdDismissed");
                        // evalString is posted to the GL thread with runOnGLThread rather than
                        // called from this listener directly.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AdInterface.EarnedRewarded(false)");
                            }
                        });
                        // Loading a replacement right away lets the next showRewardVideoAd use a
                        // fresh ad instead of the one just dismissed.
                        createRewardedAd();
                    }

                    @Override
                    public void onAdFailed(String msg) { //激励广告展示失败
                        Tools.getInstance().info("激励广告 onAdFailed:" + msg);
                        // A failed show also reports false and reloads, so the script always hears
                        // back once the SDK reports a failure.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AdInterface.EarnedRewarded(false)");
                            }
                        });
                        createRewardedAd();
                    }

                    @Override
                    public void onVideoStart() {
                        //视频广告播放开始
                        Tools.getInstance().info("激励广告 onVideoStart");
                    }

                    @Override
                    public void onVideoPause() { //播放暂停
                        Tools.getInstance().info("激励广告 onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        //激励广告广告完成 发放奖励
                        Tools.getInstance().info("激励广告 onVideoComplete");
                        // If the SDK calls both onVideoComplete and onAdDismissed for one view,
                        // the script receives true here and then false on dismissal.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AdInterface.EarnedRewarded(true)");
                            }
                        });
                    }

                    @Override
                    public void onPicAdEnd() { //图片广告展示结束  发放奖励
                        Tools.getInstance().info("激励广告 onPicAdEnd");
                        // Image-style reward ads grant the reward here, at the end of display,
                        // instead of at video completion.
                        mActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("AdInterface.EarnedRewarded(true)");
                            }
                        });
                    }

                });
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events never reach super, so the key does not trigger onBackPressed; the exit
        // dialog is shown instead, once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                quitGame();
            }
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Runs from dispatchKeyEvent on the UI thread and builds the dialog on mActivity. Cancel only
     * dismisses it, while confirm ends the game.
     */
    private static void quitGame() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("是否退出游戏？").setCancelable(true)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // finish only schedules destruction, and System.exit(0) ends the
                            // process immediately afterwards, so onDestroy and releaseAD may never
                            // run on this path.
                            mActivity.finish();
                            mActivity = null;
                            System.exit(0);
                        }
                    });
            builder.show();
    }

}
