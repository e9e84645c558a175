package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * Stand-in for the Mi ad SDK's entry point: no network and no real ads. init marks the SDK ready,
 * and the ads load only once it is.
 */
public class MimoSdk {
    static boolean sReady;

    public static void init(Context context, String appId) {
        sReady = true;
    }
}
