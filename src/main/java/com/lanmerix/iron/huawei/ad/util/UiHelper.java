/*
 * Reads screen size, density and orientation for a Context, with getScreenWidth and dp2px both
 * built on getDisplayMetrics.
 */
package com.lanmerix.iron.huawei.ad.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class UiHelper {
    public static final String TAG = "UiHelper";
    /**
     * Fills a new DisplayMetrics from the default display. With a null context or no window
     * manager the object comes back unfilled, so widthPixels and density read as zero.
     */
    public static DisplayMetrics getDisplayMetrics(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if(context != null){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(windowManager != null){
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }

        return displayMetrics;
    }

    public static int getScreenWidth(Context context){
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }

    /**
     * Scales dp to pixels by the display density. For example, 16 at density 2.0 gives 32.0.
     */
    public static float dp2px(Context context, int size){
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return size * displayMetrics.density;
    }

    public static boolean isLandscape(Context context){
        // A null context is reported as landscape.
        if(context == null){
            return true;
        }

        Configuration conf = context.getResources().getConfiguration();
        // Every value other than landscape, including undefined, counts as portrait.
        if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG,"landscape");
            return true;
        }else {
            Log.i(TAG,"portrait");
            return false;
        }
    }
}
