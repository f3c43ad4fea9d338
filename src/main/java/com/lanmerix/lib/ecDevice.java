package com.lanmerix.lib;

import android.content.Context;

/**
 * Device helper; the game shell only makes one.
 */
public class ecDevice {
	private final Context mContext;

	public ecDevice(Context context) {
		mContext = context;
	}
}
