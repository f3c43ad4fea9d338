/*
 * Bridges GLSurfaceView render callbacks to native methods on IronActivity. The first surface
 * creation initialises native code once with the game view size and cutout flag, and size changes
 * go to nativeResize. While isAppRunning is set, each frame calls nativeRender after sleeping to
 * keep frames about 16 ms apart.
 */
package com.lanmerix.iron.huawei;

import android.opengl.GLSurfaceView;

import com.lanmerix.lib.ecLogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ecRenderer implements GLSurfaceView.Renderer {
	private  static final String TAG = ecRenderer.class.getSimpleName();
	private IronActivity mIronActivity;
	public static boolean isAppRunning = false;
	private boolean isAppCreate = false;
	long delta;
	long startTime = System.currentTimeMillis();
	long endTime;
	long limit = 16;
	private int mGameViewWidth;
	private int mGameViewHeight;
	private boolean mScreenCutout;
	ecRenderer() {
		mGameViewWidth = IronActivity.GetGameViewWidth();
		mGameViewHeight = IronActivity.GetGameViewHeight();
		mScreenCutout = IronActivity.GetScreenCutout() == 1;
		ecLogUtil.ecLogInfo(TAG, "ecRender: GameViewWidth:" + mGameViewWidth
				+ ", GameViewHeight:" + mGameViewHeight);
	}

	public void SetActivity(IronActivity activity) {
		mIronActivity = activity;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// onSurfaceCreated runs again whenever the EGL context is recreated, so this flag limits
		// nativeInit to the first call.
		if (isAppCreate)
			return;
		isAppCreate = true;
		mIronActivity.nativeInit(mGameViewWidth, mGameViewHeight, mScreenCutout);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mIronActivity.nativeResize(width, height);
	}
	void ThreadSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		// Caps the frame rate by sleeping out the rest of the frame time.
		if (isAppRunning) {
			endTime = System.currentTimeMillis();
			delta = endTime - startTime;
			// For example, if 10 ms have passed since the last frame started, it sleeps 6 ms; a 20
			// ms frame skips the sleep, so the cap is about 62 frames per second.
			if (delta < limit) {
				ThreadSleep(limit - delta);
			}
			startTime = System.currentTimeMillis();
			mIronActivity.nativeRender();
		}
	}

	void onTouch(final int action, final float x, final float y, int pointerIndex) {
		mIronActivity.nativeTouch(action, x , y, pointerIndex);
	}
}
