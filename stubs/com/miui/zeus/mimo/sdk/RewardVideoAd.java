package com.miui.zeus.mimo.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Mi reward video ad: a plain dialog whose button stands for watching the video
 * to the end; every close is onAdDismissed.
 */
public class RewardVideoAd {
    private final Context mContext;

    public RewardVideoAd(Context context) {
        mContext = context;
    }

    public void loadAd(String adId, RewardVideoLoadListener listener) {
        if (MimoSdk.sReady) {
            listener.onAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(-1, "MimoSdk not initialised");
        }
    }

    public void showAd(final RewardVideoInteractionListener listener) {
        new AlertDialog.Builder(mContext).setMessage("Video")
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

    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String s);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();
    }
}
