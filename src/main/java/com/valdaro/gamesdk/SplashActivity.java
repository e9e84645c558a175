/*
 * Decides when to hand off to AdActivity. On API 23 and above it checks three permissions and
 * requests only the missing ones; below that it starts the game at once. Whether the request is
 * granted or denied, onRequestPermissionsResult still starts AdActivity, and a denial only adds a
 * toast. goMain finishes this activity, so it is not left on the back stack behind the game.
 */
package com.valdaro.gamesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch screen: asks for any missing permissions, then always moves on to AdActivity.
 */
public class SplashActivity extends Activity {
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            goMain();
        }
    }

    /**
     * 在Android 6.0及以上系统中，动态申请缺少的权限；权限齐全时直接进入游戏。
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only the ungranted permissions. For example, if just READ_EXTERNAL_STORAGE is
        // missing, the request array has one entry.
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，直接进入游戏
        if (lackedPermission.size() == 0) {
            goMain();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The code 1024 must match the check in onRequestPermissionsResult; any other code is
            // treated as a denial there.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns true for an empty array, which Android passes when the request is interrupted, so an
     * interrupted request counts as granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches end in goMain; the else branch, taken on denial or an unexpected request
        // code, only adds the toast first.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            goMain();
        } else {
            Tools.getInstance().showToast(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
            goMain();
        }
    }

    public void goMain() {
        // The activity is started before finish so the task never becomes empty in between.
        startActivity(new Intent(this, AdActivity.class));
        finish();
    }
}
