/*
 * Loads answer at once from MimoSdk's ready flag. The dialog cannot be cancelled, so only its
 * button fires onAdClosed, and destroy dismisses it without that callback.
 */
package com.miui.zeus.mimo.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Mi interstitial ad: a plain dialog with a close button; closing it is
 * onAdClosed.
 */
public class InterstitialAd {
    private final Context mContext;
    private Dialog mDialog;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void loadAd(String adId, InterstitialAdLoadListener listener) {
        if (MimoSdk.sReady) {
            listener.onAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(-1, "MimoSdk not initialised");
        }
    }

    public void show(final InterstitialAdInteractionListener listener) {
        mDialog = new AlertDialog.Builder(mContext).setMessage("Ad").setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClosed();
                    }
                }).show();
        listener.onAdShow();
    }

    public void destroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String msg);
    }
}
