/*
 * Initializes the HyDJ game SDK and the Mimo ad SDK once per process with Constants.APPID, before
 * any activity is created, so that AdActivity can call HyDJ.getInstance() and build Mimo ads. HyDJ
 * reports its result only through the logging callback, and startup does not wait for it.
 */
package com.valdaro.gamesdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        HyDJ.init(this, Constants.APPID, "YOUR_MI_APP_KEY", new InitCallback() {
            @Override
            public void onInitCompleted() {
                Tools.getInstance().info(" init completed.");
            }

            @Override
            public void onInitFail(String msg) {
                Tools.getInstance().info(" init fail. " + msg);
            }
        });

        MimoSdk.init(this, Constants.APPID);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext right after super, so secondary dex files are available
        // before onCreate touches SDK classes.
        MultiDex.install(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this HyDJ hook does not run on
        // real devices.
        HyDJ.getInstance().onTerminate(this);
    }

}
