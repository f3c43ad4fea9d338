package com.lanmerix.lib;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Reads the game layout's size, the display cutout and the system bar heights once the layout has
 * been laid out.
 */
public class ecScreenInfo {
	public interface OnScreenInfoReadyListener {
		/**
		 * screenCutout is 1 when the display has a cutout and 0 when not.
		 */
		void OnScreenInfoReady(int screenWidth, int screenHeight, int screenCutout, int statusBarHeight, int naviBarHeight);
	}

	private final Activity mActivity;

	public ecScreenInfo(Activity activity) {
		mActivity = activity;
	}

	/**
	 * mode is one of WindowManager.LayoutParams' LAYOUT_IN_DISPLAY_CUTOUT_MODE values; older
	 * systems have no cutout mode.
	 */
	public void SetDisplayCutoutMode(int mode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = mode;
			mActivity.getWindow().setAttributes(params);
		}
	}

	public void GetScreenInfo(final ConstraintLayout layout, final OnScreenInfoReadyListener listener) {
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Called once: the first layout gives the size.
				layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				WindowInsets insets = layout.getRootWindowInsets();
				boolean cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
						&& insets != null && insets.getDisplayCutout() != null;
				listener.OnScreenInfoReady(layout.getWidth(), layout.getHeight(), cutout ? 1 : 0,
						getSystemDimension("status_bar_height"), getSystemDimension("navigation_bar_height"));
			}
		});
	}

	private int getSystemDimension(String name) {
		Resources resources = mActivity.getResources();
		int id = resources.getIdentifier(name, "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
}
