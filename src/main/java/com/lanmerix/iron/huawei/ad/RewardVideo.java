/*
 * Fetches rewarded-video settings from a remote server on a background thread and passes them to
 * native code, and shows or hides a shared blocking progress dialog. The thread reads the HTTPS
 * response as text and hands it to getJSON. getJSON extracts the support flag, limit and cooldown,
 * falling back to defaults on any parse error. Each value is queued onto the GL thread of
 * IronActivity.mGLView before its native setter is called.
 */
package com.lanmerix.iron.huawei.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.lib.ecLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private static final String TAG = RewardVideo.class.getSimpleName();
	/**
	 * Shared by LoadingDialog and HideLoadingDialog; it is cleared on hide, so the next
	 * LoadingDialog builds a fresh dialog.
	 */
	private static ProgressDialog mProgressDialog;


	/**
	 * The request runs on a new thread because Android forbids network access on the main thread;
	 * its results reach native code later through GL-thread queueing.
	 */
	public static void CheckRewardedVideoSupport() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doCheckRewardedVideoSupport();
			}
		}).start();
	}

	// Asks the server whether rewarded videos are enabled, and with which limits.
	private static void doCheckRewardedVideoSupport() {
		String deviceID = Settings.Secure.getString(IronActivity.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		String url = "https://api.gamestudio.example/ad_video_support/huawei/?version=%d&id=%s&uid=%s&os=%d";
		HttpsURLConnection connection = null;
		InputStream is = null;
		String webContent = "";
		try {
			// Locale.CHINA only fixes the digit format of the two %d fields; the placeholders take
			// the app version code, Android ID, native device ID and SDK level, in that order.
			String url_with_query = String.format(Locale.CHINA, url, IronActivity.AppVersionCode,  deviceID, nativeGetDeviceID(), Build.VERSION.SDK_INT);
			connection = (HttpsURLConnection) new URL(url_with_query).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(7000);//设置连接超时时间
			connection.setReadTimeout(7000);//设置读取超时时间
			connection.connect();//开始连接

			is = connection.getInputStream();


			webContent =  convertStreamToString(is);
			SetRewardedVideoSupport(webContent);
			ecLogUtil.ecLogInfo(TAG, "webContent:" + webContent);

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// This runs even when the request failed: webContent is then empty, JSON parsing
			// throws, and the defaults in getJSON are sent instead.
			getJSON(webContent);

			if (connection != null)
			{
				connection.disconnect();
			}
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lines are joined with no separators, so newlines in the response are dropped, and the stream
	 * is closed here.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Fields are read in the order support, limit, cd, and a parse failure keeps the values
	 * already read; for example {"support":"true","limit":3} with no cd sends true, 3 and the
	 * default 60.
	 */
	private static void getJSON(String con) {
		String isSupport = "false";
		int limitTimes = 4;
		int cd = 60;
		try {
			JSONObject jsonObject = new JSONObject(con);

			isSupport = jsonObject.getString("support");
			limitTimes = jsonObject.getInt("limit");
			cd = jsonObject.getInt("cd");
			ecLogUtil.ecLogInfo(TAG, "isSupport:" + isSupport + "  limitTimes:" + limitTimes);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			SetRewardedVideoSupport(isSupport);
			SetRewardedTimes(limitTimes);
			SetCD(cd);
		}
	}


	/**
	 * Only the exact string "true" enables support; the native setter runs on the GL thread
	 * through queueEvent, like the other two setters.
	 */
	private static void SetRewardedVideoSupport(final String isSupport) {

		final boolean support = isSupport.equals("true");
		IronActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetRewardedVideoSupport(support);
			}
		});
	}

	private static void SetRewardedTimes(final int limitTimes) {

		IronActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetRewardedTimes(limitTimes);
			}
		});
	}

	private static void SetCD(final int cd) {

		IronActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetRewardedCD(cd);
			}
		});
	}

	/**
	 * Builds and shows the dialog directly, so it must be called on the UI thread; the dialog is
	 * not cancelable and stays up until HideLoadingDialog runs.
	 */
	public static void LoadingDialog() {
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(IronActivity.GetContext());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Waiting");
		}
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	/**
	 * Posts its work to the UI thread, so it can be called from any thread; a null or hidden
	 * dialog is left untouched.
	 */
	public static void HideLoadingDialog() {
		IronActivity.GetActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}

	public static native void nativeSetRewardedVideoSupport(boolean isSupport);
	public static native void nativeSetRewardedTimes(int limitTimes);
	public static native void nativeSetRewardedCD(int cd);
	public static native String nativeGetDeviceID();
}
