/*
 * Asks only for the permissions not yet granted, optionally shows a rationale dialog first, and
 * later maps the system result back to the callback it stored. One static slot holds the waiting
 * callback, so the host must forward onRequestPermissionsResult with REQUEST_CODE for the callback
 * to fire, and a second request made before the result arrives replaces the first one's callback.
 */
package com.zendalia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请。permissions 为一个或多个（逗号分隔）权限名；需要解释时先弹出 expPrompt。
 * 结果由宿主Activity的 onRequestPermissionsResult 经渠道服务转到 onRequestPermissionsResult。
 */
public class CustomPermissionUtil {
    public static final int REQUEST_CODE = 10086;
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermission(Activity activity, String permissions, String expPrompt, PermissionCallback callback) {
        // Before Android 6 permissions are granted at install, so the callback succeeds at once
        // without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionGranted();
            return;
        }
        List<String> missing = new ArrayList<>();
        boolean explain = false;
        // Splits on commas and trims, so "A, ,B" checks A and B and skips the blank entry.
        for (String permission : permissions.split(",")) {
            permission = permission.trim();
            if (!permission.isEmpty() && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One missing permission that wants a rationale is enough to show the dialog for
                // the whole batch.
                explain |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        final String[] request = missing.toArray(new String[0]);
        // An empty prompt skips the dialog even when a rationale is wanted; Cancel reports denial
        // without asking the system.
        if (explain && !TextUtils.isEmpty(expPrompt)) {
            new AlertDialog.Builder(activity)
                    .setMessage(expPrompt)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> request(activity, request, callback))
                    .setNegativeButton("取消", (dialog, which) -> callback.onPermissionDenied())
                    .show();
        } else {
            request(activity, request, callback);
        }
    }

    private static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        pendingCallback = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before the callback runs, so a callback that starts a new request can store its
        // own callback.
        pendingCallback = null;
        // An empty result array, as when the request is interrupted, counts as denied; otherwise
        // every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
