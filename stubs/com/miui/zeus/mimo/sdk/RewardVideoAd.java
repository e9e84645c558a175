/*
 * The load result is posted to the main looper, so showAd fails until the looper runs. mLoaded is
 * never reset. A button press reports completion, and the dismiss that follows reports
 * onAdDismissed; destroy removes that listener before dismissing.
 */
package com.miui.zeus.mimo.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mi reward video ad: a plain dialog whose button stands for watching the video
 * to the end; every close is onAdDismissed. The load ends on a later turn of the main thread, and
 * a show before then fails.
 */
public class RewardVideoAd {
    private final Context mContext;
    private boolean mLoaded;
    private Dialog mDialog;

    public RewardVideoAd(Context context) {
        mContext = context;
    }

    public void loadAd(String adId, final RewardVideoLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MimoSdk.sReady) {
                    mLoaded = true;
                    listener.onAdLoadSuccess();
                } else {
                    listener.onAdLoadFailed(-1, "MimoSdk not initialised");
                }
            }
        });
    }

    public void showAd(final RewardVideoInteractionListener listener) {
        if (!mLoaded) {
            listener.onAdFailed("not loaded");
            return;
        }
        mDialog = new AlertDialog.Builder(mContext).setMessage("Video")
                .setPositiveButton("看完", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onVideoComplete();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAdDismissed();
                    }
                }).show();
        listener.onAdPresent();
        listener.onVideoStart();
    }

    public void destroy() {
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
    }

    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();
    }
}
