/*
 * Finds which runtime permissions a context still lacks and asks an activity for them.
 * verifyPermissions is true only when getDenyPermissions returns no denied entries.
 * requestPermissions passes the list and request code straight to the activity, and the user's
 * answer comes back through the activity's own permission-result callback.
 */
package com.lanmerix.iron.huawei.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions that the ads need, as the manifest declares them.
 */
public class PermissionUtil {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean verifyPermissions(Context context, String[] permissions) {
        return getDenyPermissions(context, permissions).length == 0;
    }

    public static String[] getDenyPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Keeps the input order. An empty input gives an empty array, so verifyPermissions then
        // returns true.
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
