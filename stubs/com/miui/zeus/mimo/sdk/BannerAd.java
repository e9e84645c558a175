/*
 * Loads succeed or fail at once, based on MimoSdk's package-wide ready flag, without any request.
 * showAd first removes its own earlier bar and never calls onAdDismiss or onRenderFail.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Mi banner ad: a shown banner is one plain bar with the word "Ad" in the
 * container; a tap on it is a click.
 */
public class BannerAd {
    private final Context mContext;
    private TextView mView;

    public BannerAd(Context context) {
        mContext = context;
    }

    public void loadAd(String adId, BannerLoadListener listener) {
        if (MimoSdk.sReady) {
            listener.onBannerAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(-1, "MimoSdk not initialised");
        }
    }

    public void showAd(ViewGroup container, final BannerInteractionListener listener) {
        destroy();
        mView = new TextView(mContext);
        mView.setText("Ad");
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(Color.DKGRAY);
        mView.setPadding(48, 16, 48, 16);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        container.addView(mView);
        listener.onAdShow();
        listener.onRenderSuccess();
    }

    public void destroy() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface BannerInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }
}
