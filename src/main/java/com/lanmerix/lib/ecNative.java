/*
 * Static bridge that the game engine calls into. Audio calls are forwarded to one shared
 * background-music player and one shared effects player. Other helpers read device and locale
 * details, open a link or a mail composer, POST data over HTTPS on a worker thread, and keep small
 * values in private SharedPreferences files. The two player fields are static but only the
 * constructor fills them, so an ecNative must be built before any audio call. Each getter and
 * setter pair shares a file and key name, and isNextDay links the play-day and play-time entries.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.lanmerix.iron.huawei.IAgreeStatus;
import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.iron.huawei.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class ecNative
{
	/**
	 * Shared by every static audio method; null until an ecNative instance has been constructed.
	 */
	private static ecMusic backgroundMusicPlayer;
	private static ecSound soundPlayer;

	/**
	 * Assigned from outside this class; SetAgreementStatus calls it unconditionally, so it must be
	 * set before that call.
	 */
	public static IAgreeStatus agreeStatusCallback;

	/**
	 * Each construction replaces both static players, so every static audio method acts on the
	 * players of the most recently built instance.
	 */
	public ecNative()
	{
		super();
		backgroundMusicPlayer = new ecMusic();
		soundPlayer = new ecSound();
	}

	public static void preloadBackgroundMusic(String pszFilePath)
	{
		backgroundMusicPlayer.preloadBackgroundMusic(pszFilePath);
	}

	public static void playBackgroundMusic(boolean bLoop)
	{
		backgroundMusicPlayer.playBackgroundMusic(bLoop);
	}

	public static void stopBackgroundMusic()
	{
		backgroundMusicPlayer.stopBackgroundMusic();
	}

	public static void pauseBackgroundMusic()
	{
		backgroundMusicPlayer.pauseBackgroundMusic();
	}

	public static void resumeBackgroundMusic()
	{
		backgroundMusicPlayer.resumeBackgroundMusic();
	}

	public static float getBackgroundMusicVolume()
	{
		return backgroundMusicPlayer.getBackgroundVolume();
	}

	public static void setBackgroundMusicVolume(float volume)
	{
		backgroundMusicPlayer.setBackgroundVolume(volume);
	}

	public static int playEffect(String pszFilePath, boolean bLoop)
	{
		return soundPlayer.playEffect(pszFilePath, bLoop);
	}

	public static float getEffectsVolume()
	{
		return soundPlayer.getEffectsVolume();
	}

	public static void setEffectsVolume(float volume)
	{
		soundPlayer.setEffectsVolume(volume);
	}

	public static void preloadEffect(String pszFilePath)
	{
		soundPlayer.preloadEffect(pszFilePath);
	}

	public static void unloadEffect(String pszFilePath)
	{
		soundPlayer.unloadEffect(pszFilePath);
	}

	public static void stopAllEffects()
	{
		soundPlayer.stopAllEffects();
	}

	public static void pauseAllEffects()
	{
		soundPlayer.pauseAllEffects();
	}

	public static void resumeAllEffects()
	{
		soundPlayer.resumeAllEffects();
	}

	/**
	 * Ends the music player first, then the sound player; the static fields still refer to both
	 * objects afterwards.
	 */
	public static void end()
	{
		backgroundMusicPlayer.end();
		soundPlayer.end();
	}

	/**
	 * Only finishes the game activity; releasing audio is left to end().
	 */
	public static void JavaExit()
	{
		IronActivity.GetGameActivity().finish();
	}

	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it; if none does, startActivity throws
	 * and the exception is only logged.
	 */
	public static void showWebsite(String url)
	{
		Context context = IronActivity.GetContext();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instance method, unlike most of the class, so the caller needs the ecNative object to pass
	 * lifecycle changes to both players.
	 */
	public void onEnterBackground()
	{
		backgroundMusicPlayer.onEnterBackground();
		soundPlayer.onEnterBackground();
	}

	public void onEnterForeground()
	{
		backgroundMusicPlayer.onEnterForeground();
		soundPlayer.onEnterForeground();
	}

	/**
	 * From API 21 the whole ABI list is joined into one string, such as "[arm64-v8a, armeabi-v7a,
	 * armeabi]", and the first matching test wins, giving "arm64-v8a" here. The order matters
	 * because "x86" is a substring of "x86_64" and "armeabi" is a substring of "armeabi-v7a".
	 */
	private static String GetCpuAbi()
	{
		String cpuAbi;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			cpuAbi = Arrays.toString(Build.SUPPORTED_ABIS);
		else
			cpuAbi = Build.CPU_ABI;

		if (cpuAbi.contains("x86_64"))
			return "x86_64";
		else if (cpuAbi.contains("x86"))
			return "x86";
		else if (cpuAbi.contains("arm64-v8a"))
			return "arm64-v8a";
		else if (cpuAbi.contains("armeabi-v7a"))
			return "armeabi-v7a";
		else if (cpuAbi.contains("armeabi"))
			return "armeabi";
		return "unknown";
	}

	/**
	 * Stores the caller's graphics support flags together with device facts in the "graphicInfo"
	 * file; "info" set to true marks that the set has been written. apply() commits the edit
	 * asynchronously.
	 */
	public static void writeGraphicInfo(int astc, int es3, int atc, int pvr, int dds, int pkm)
	{
		String cpuName = GetCpuAbi();

		SharedPreferences settings = IronActivity.GetGameActivity().getSharedPreferences("graphicInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("info", true);
		editor.putInt("astc", astc);
		editor.putInt("es3", es3);
		editor.putInt("atc", atc);
		editor.putInt("pvr", pvr);
		editor.putInt("dds", dds);
		editor.putInt("pkm", pkm);
		editor.putString("cpu", cpuName);
		// True only when the reported screen cutout is greater than zero.
		editor.putBoolean("notch", IronActivity.GetScreenCutout() > 0);
		editor.putInt("os", Build.VERSION.SDK_INT);
		editor.putString("brand", Build.BRAND.toUpperCase());
		editor.apply();
	}

	/**
	 * Builds a support mail whose body lists display size, OS release, language, model, app name,
	 * package and the caller's extra text. The subject is left empty.
	 */
	public static void MailToUs(String extra)
	{
		final Activity activity = IronActivity.GetActivity();
		String appInfo = activity.getString(R.string.app_info);
		String displayInfo = "Display Info: " + IronActivity.GetGameViewWidth() + " x " + IronActivity.GetGameViewHeight();
		String androidInfo = activity.getString(R.string.android_version) + ": " + Build.VERSION.RELEASE;
		String langInfo = activity.getString(R.string.device_lang) + ": " + Locale.getDefault().getDisplayLanguage() + " (" + Locale.getDefault().getLanguage() + ")";
		String modelInfo = activity.getString(R.string.device_model) + ": " + Build.MODEL.trim();
		// The second name is read from another package's R class, not from the app's own R.
		String appRealName = activity.getString(R.string.app_name_mail) + ": " + activity.getString(com.huawei.hms.apptouch.R.string.app_name);
		String appRealID = "App ID: " + activity.getApplication().getPackageName();
		String extraInfo = "Extra: " + extra;

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:support@studio.example"));

		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		// The body opens with two empty lines, followed by the details block framed by dashes
		// around the app info string.
		String content = "\n\n" +
			"------" + appInfo + "------" + "\n" +
			displayInfo + "\n" +
			androidInfo + "\n" +
			langInfo + "\n" +
			modelInfo + "\n" +
			appRealName + "\n" +
			appRealID + "\n" +
			extraInfo;
		intent.putExtra(Intent.EXTRA_TEXT, content);

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			// Toast needs a looper thread, so the message is posted to the UI thread in case this
			// method runs on the engine's thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, "Mail App not Found", Toast.LENGTH_SHORT).show();
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * Returns only the country code of the configuration locale, for example "US" for en_US; this
	 * is empty when the locale has no country.
	 */
	public static String GetLocal() {
		Context context = IronActivity.GetContext();
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getCountry();
	}

	/**
	 * Runs on a new thread so the caller does not block; no result or error ever reaches the
	 * caller.
	 */
	public static void HttpRequest(final String link, final String postData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkRequest(link, postData);
			}
		}).start();
	}

	/**
	 * Sends postData as raw bytes in the platform default charset, with 3-second connect and read
	 * timeouts. Any failure is caught and logged, including the cast failing for a non-HTTPS link.
	 * The response stream is opened but never read.
	 */
	private static void NetworkRequest(String link, String postData)
	{
		HttpsURLConnection connection = null;
		InputStream is = null;
		URL url;

		ecLogUtil.ecLogDebug("NetworkRequest", "NetworkRequest->postData:" + postData);
		try {
			url = new URL(link);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);

			// getInputStream sends the request and waits for the response; an HTTP error status
			// makes it throw, which the catch below logs.
			connection.getOutputStream().write(postData.getBytes());
			is = connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {connection.disconnect();}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing key yields 0, and a stored -1 is also mapped to 0, so callers never receive -1.
	 */
	public static int GetScreenHorizontal() {
		Context mContext = IronActivity.GetContext();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("screen_zoom", Context.MODE_PRIVATE);
		int val = mSharedPreferences.getInt("horizontal", 0);
		if (val == -1) {val = 0;}
		return val;
	}
	
	/**
	 * Follows the same rule as GetScreenHorizontal, using the "vertical" key.
	 */
	public static int GetScreenVertical() {
		Context mContext = IronActivity.GetContext();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("screen_zoom", Context.MODE_PRIVATE);
		int val = mSharedPreferences.getInt("vertical", 0);
		if (val == -1) {val = 0;}
		return val;
	}

	/**
	 * Returns true when nothing has been stored yet.
	 */
	public static boolean GetAgreementStatus() {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("agreement", Context.MODE_PRIVATE);
		return sp.getBoolean("agree",true);
	}

	/**
	 * agree() is called before the value is saved and whatever the value is, so passing false also
	 * triggers it.
	 */
	public static void SetAgreementStatus(boolean value) {
		agreeStatusCallback.agree();
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("agreement", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putBoolean("agree",value);
		mEditor.apply();
	}

	public static String GetAndroidId() {
		Context mContext = IronActivity.GetContext();
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns 1 when no value has been stored.
	 */
	public static int GetIdentityStatus() {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("Identity", Context.MODE_PRIVATE);
		return sp.getInt("Identity", 1);
	}

	public static void SetIdentityStatus(int identity_value) {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("Identity", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("Identity", identity_value);
		mEditor.apply();
	}

	/**
	 * Returns 0 when unset, so the first isNextDay call always resets the play time.
	 */
	public static Long GetPlayDay() {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("playDay", Context.MODE_PRIVATE);
		return sp.getLong("playDay",0);
	}

	/**
	 * The boxed argument is unboxed by putLong, so passing null throws a NullPointerException.
	 */
	public static void SetPlayDay(Long playDay) {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("playDay", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putLong("playDay",playDay);
		mEditor.apply();
	}

	/**
	 * Returns 0 when unset; the unit is whatever the caller stores through SetPlayTime.
	 */
	public static int GetPlayTime() {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("playTime", Context.MODE_PRIVATE);
		return sp.getInt("playTime",0);
	}

	public static void SetPlayTime(int playTime) {
		Context mContext = IronActivity.GetContext();
		SharedPreferences sp = mContext.getSharedPreferences("playTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("playTime",playTime);
		mEditor.apply();
	}

	// Resets the play time when the day count since the epoch has advanced
	public static void isNextDay() {
		// Integer division by 86,400,000 ms gives whole days since the epoch in UTC; for example,
		// 1,700,000,000,000 ms becomes day 19675.
		long curTime = new Date().getTime() / (24 * 60 * 60 * 1000);
		// The strict comparison means repeat calls on the same day change nothing; if the clock
		// goes backwards, no reset happens until the stored day is passed.
		if (curTime > GetPlayDay()) {
			SetPlayDay(curTime);
			SetPlayTime(0);
		}
	}
}
