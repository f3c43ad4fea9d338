package com.lanmerix.lib;

import android.content.Context;

/**
 * Bitmap helper; the game shell only gives it the context.
 */
public class ecBitmap {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}
}
