package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Mi game SDK: init creates the instance and reports completion; the lifecycle
 * calls are only logged.
 */
public class HyDJ {
    private static HyDJ sInstance;

    public static void init(Application application, String appId, String appKey, InitCallback callback) {
        sInstance = new HyDJ();
        callback.onInitCompleted();
    }

    public static HyDJ getInstance() {
        return sInstance;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i("HyDJ", "onMainActivityCreate " + activity.getClass().getSimpleName());
    }

    public void onTerminate(Application application) {
        Log.i("HyDJ", "onTerminate");
    }
}
