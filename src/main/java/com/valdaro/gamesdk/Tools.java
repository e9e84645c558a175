/*
 * Process-wide helper for logging under one tag, showing toasts and checking connectivity, reached
 * through a lazily created singleton. The log methods write only while IS_DEBUG is true, which is
 * the default. Because all callers share the one instance, setIS_DEBUG changes logging for every
 * caller.
 */
package com.valdaro.gamesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Tools {
    public boolean IS_DEBUG=true;
    public static Tools mInstance = null;
    private String tag = "xd";

    /**
     * Creates the instance on the first call and returns that same object afterwards; there is no
     * locking around the check.
     */
    public static Tools getInstance() {
        if (null == mInstance) {
            mInstance = new Tools();
        }
        return mInstance;
    }

    public void setIS_DEBUG(boolean isdebug){
        IS_DEBUG = isdebug;
    }
    public void info(String msg){
        if (IS_DEBUG)
            Log.i(tag,msg);
    }

    public void debug(String msg){
        if (IS_DEBUG)
            Log.d(tag,msg);
    }

    public void error(String msg){
        if (IS_DEBUG)
            Log.e(tag,msg);
    }

    public void showToast(Context context ,String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * 判断网络是否可用
     */
    public boolean isNetworkConnected(Context context) {

        // Returns false for a null context or when there is no active network; otherwise it
        // returns that network's isAvailable result.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
