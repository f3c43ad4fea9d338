/*
 * Hosts a native game inside a GL surface view and connects it to Android and to the Huawei HMS
 * sign-in, in-app purchase, ad and analytics SDKs. onCreate stores the activity in static fields
 * and starts the SDKs once the agreement status allows it. It then waits for screen measurements,
 * and after the clause dialog is accepted it hands data paths to native code and adds a GL view of
 * the measured size. Key, scroll and text events, lifecycle changes and sign-in and purchase
 * results reach native methods through mGLView.queueEvent, so they run on the render thread.
 * Static fields keep the activity, screen sizes and current order for the static helpers and
 * callbacks.
 */
package com.lanmerix.iron.huawei;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lanmerix.iron.huawei.ad.RewardVideo;
import com.lanmerix.iron.huawei.ad.RewardedVideo;
import com.lanmerix.iron.huawei.ad.RewardedVideoImplement;
import com.lanmerix.iron.huawei.sdk.IAPInfo;
import com.lanmerix.iron.huawei.sdk.IAPurchase;
import com.lanmerix.iron.huawei.sdk.SDKLogInApp;
import com.lanmerix.iron.huawei.sdk.SDKLogin;
import com.lanmerix.lib.ecApk;
import com.lanmerix.lib.ecBitmap;
import com.lanmerix.lib.ecDevice;
import com.lanmerix.lib.ecDialog;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecProgress;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.privacy.ecClauseDialog;
import com.huawei.android.hms.agent.common.Constants;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;

public class IronActivity extends AppCompatActivity {
	static {
		// Loads libiron.so before any native method of this class can be called; every native
		// declaration below binds against this library.
		System.loadLibrary("iron");
	}

	/**
	 * Window decor view, kept so hideSystemUI can reset its system UI flags after each visibility
	 * change.
	 */
	private View mDecorView;
	/**
	 * Size the GL view is given, taken from the ecScreenInfo callback in onCreate rather than from
	 * the raw display size.
	 */
	private static int mGameViewWidth,mGameViewHeight;
	/**
	 * Width and height come from Display.getRealSize, so they include system bars; mScreenCutout
	 * is set from the screen-info callback, and 1 selects fixed landscape orientation.
	 */
	private static int mScreenWidth,mScreenHeight,mScreenCutout;
	public static ecGLSurfaceView mGLView;
	/**
	 * Product index and order number of the purchase being confirmed, stored so later
	 * purchase-result callbacks in onActivityResult can report against ORDERNO.
	 */
	public static int productId ;
	public static String ORDERNO = "";
	/**
	 * login is false only while a sign-in started by login() is pending; loginBtn stays false
	 * after a successful sign-in, so login() cannot start a second one until a failure resets it.
	 */
	public static boolean login = true,
			loginBtn = true;
	private SDKLogInApp mSdkLogInApp;
	private RewardedVideoImplement mRewardedVideoImplement;
	/**
	 * Both objectContext and objectActivity are set to the same activity in onCreate; the static
	 * getters below cast them and return null before that.
	 */
	protected static Object objectContext;
	private static Object objectActivity;
	private EditText input;
	/**
	 * Set by the first OpenKeyboard call so the text watcher is attached only once.
	 */
	private boolean mInputWatched;
	private ecNative mNative;
	private ApplicationInfo mApplicationInfo;
	public ecApk mApkInfo;
	ecDevice mDeviceInfo;
	/**
	 * User ID from the last successful sign-in, passed to the native login calls.
	 */
	private static String PLAYER_ID;
	public static int AppVersionCode;
	public static String AppVersionName;
	protected static String TAG = "IronActivity";
	/**
	 * Keeps ShowPrivacyInfo to one toast per process.
	 */
	private static boolean SHOW_PRIVACY = false;
	public static Object rtnActivity (){
		return objectContext;
	}
	public static Activity GetActivity(){
		return (Activity)objectActivity;
	}
	public static Context GetContext (){ return (Context)objectContext;}
	public static IronActivity GetGameActivity(){
		return (IronActivity)objectActivity;
	}

	public static int GetGameViewWidth (){ return mGameViewWidth; }
	public static int GetGameViewHeight(){ return mGameViewHeight; }

	public static int GetScreenWidth(){return mScreenWidth;};
	public static int GetScreenHeight(){return mScreenHeight;};
	public static int GetScreenCutout(){return mScreenCutout;};

	/**
	 * Calls made from UI or SDK callbacks are wrapped in mGLView.queueEvent so these run on the GL
	 * render thread, not the main thread.
	 */
	public native void nativeInit(int w, int h,boolean isTrial);
	public native void nativeRender();// Rendering
	public native void nativeResize(int w, int h);//resize old screen size
	public native void nativeTouch(int iAction, float fXStart, float fYStart, int iIndex);
	public native void nativeDeviceBackKey();
	public native void nativeEditBoxChanged(String text);
	public native void nativeShareFinish();
	public native void nativeLoginResult(boolean success, String userID, String userName, String credential);
	public native void nativeGameLoginSuccess(String userID, String userName);
	public native void nativePause();// the game enters the background state
	public static native void nativeResume(); //the game enters the foreground state
	public native void nativeExit();// game exit.
	public native String nativeGetLocalText(String str);
	public native void nativeShowMessageBox(String title, String msg);
	public native void nativePurchaseSuccess(int resultCode,String OrderNo);
	public static native void nativePurchaseSuccessReceipt(int resultCode,String OrderNo,String receipt);
	public native String nativeGetNotifyUrl();
	public static native void nativeRewardedVideoLoaded();
	public static native void nativeRewardedVideoAdShowFailed();
	public static native void nativeRewardedVideoRewarded();
	public static native void nativeRewardedVideoClosed();
	public static native void nativeRewardedVideoOpened();
	public static native void nativeQuerySuccessReceipt(int resultCode,String OrderNo,String receipt);
	public static native void naticeRewardedVedeoDontRewarded();
	public	native void nativeSetPaths(Context ctx,AssetManager assetManager,String paths,String mccmnc);// Set the data paths for native code
	public native void nativeIdentity();
	public native void nativeMouseScrollWheel(float scroll);
	/**
	 * Wraps OrderNo and receipt in an XML receipt and queues it for native code, which receives
	 * token in its order-number slot; OrderNo "A1" with receipt "S" gives
	 * <root><PurchaseData>A1</PurchaseData><SignatureData>S</SignatureData></root>.
	 */
	public void ResPurchase(final int resultCode,String OrderNo,String receipt, final String token){
			final String receiptXml = "<root><PurchaseData>"+OrderNo+"</PurchaseData><SignatureData>"+receipt+"</SignatureData></root>";
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativePurchaseSuccessReceipt(resultCode, token,receiptXml);
				}
			});
	}
	/**
	 * Builds the same XML receipt as ResPurchase, logs it, and queues the native query-result call
	 * with token as the order number.
	 */
	public void QuerySuccess(final int resultCode,String OrderNo,String receipt, final String token){
			final String receiptXml = "<root><PurchaseData>"+OrderNo+"</PurchaseData><SignatureData>"+receipt+"</SignatureData></root>";
		ecLogUtil.ecLogInfo(TAG,"createXML:"+receiptXml);
		mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeQuerySuccessReceipt(resultCode, token,receiptXml);
				}
			});
	}
	//Used to adapt to screens with a cutout: fixed landscape when a cutout is present, sensor landscape otherwise
	private static void SetScreenLandScape(long delayTime){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one; onResume calls it on the main thread with a 750 ms delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(IronActivity.GetScreenCutout() == 1){
					GetGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else {
					GetGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
		}, delayTime);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ecLogUtil.ShowLog(false); //setup whether push log

		// Set first so GetContext, GetActivity and GetGameActivity work inside the callbacks
		// registered below.
		objectActivity = this;
		objectContext = this;

		ecScreenInfo mScreenInfo = new ecScreenInfo(this);
		mScreenInfo.SetDisplayCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
		setContentView(R.layout.background);
		input = findViewById(R.id.editText1);
		input.setVisibility(EditText.INVISIBLE);
		mNative = new ecNative();
		new ecProgress(this);
		ecBitmap.setContext(this);
		mApkInfo = new ecApk(this);
		mDeviceInfo = new ecDevice(this);
		// When the agreement is not yet recorded, SDK setup waits for the agreement callback and
		// is then posted to the UI thread; otherwise it runs immediately.
		if(!ecNative.GetAgreementStatus()){
			//if agree the clause, init SDK
			ecNative.agreeStatusCallback = new IAgreeStatus() {
				@Override
				public void agree() {
					runOnUiThread(new Runnable() {
						@Override
						public void run () {
							SDKInit(IronActivity.this,IronActivity.this);
						}
					});
				}
			};
		}else{
			SDKInit(this,this);
		}

		mDecorView = getWindow().getDecorView();
		// Any change in system UI visibility, such as bars shown after a swipe, schedules
		// hideSystemUI 3000 ms later on the main thread.
		mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Handler handler = new Handler();

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideSystemUI(); //hide the system bars again after 3 seconds
					}
				},3000);
			}
		});

		// Records the full display size, including bars, separately from the game view size
		// measured below.
		GetScreenRealSize();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//translucent navigation bar
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Game start waits for this callback, so the GL view is only created once the usable size
		// and cutout state are known.
		mScreenInfo.GetScreenInfo(findViewById(R.id.mainLayout), new ecScreenInfo.OnScreenInfoReadyListener() {
			@Override
			public void OnScreenInfoReady(int screenWidth, int screenHeight, int screenCutout,int statusBarHeight,int naviBarHeight) {
				mGameViewWidth = screenWidth;
				mGameViewHeight = screenHeight;
				mScreenCutout = screenCutout;
				// Orientation is fixed to landscape on cutout screens before the game view exists;
				// onResume re-applies the rule later through SetScreenLandScape.
				if(mScreenCutout==1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				ecClauseDialog dlg = new ecClauseDialog(GetContext(),R.layout.game_agreement_dialog,new int[] {R.id.agree,R.id.disagree});
				if(!dlg.isShowClauseDialog()){
					dlg.show();
					dlg.setOnClickListener(new ecClauseDialog.ClauseListener() {
						@Override
						public void onClickAgree(View v, ecClauseDialog dialog, boolean privacyCheck) {
							// Any button other than agree closes the activity; agree without the
							// privacy check ticked does nothing, and the dialog stays open.
							if (v.getId() != R.id.agree) {
								finish();
							} else if(privacyCheck){
								dialog.cancel();
								dialog.SavePrivacyInfo();
								// Native paths must be set before Game_Init creates the GL view;
								// PrepareSDK then only shows the optional device-brand warning.
								createPackageInfo();
								Game_Init();
								PrepareSDK();
							}
						}
					});
				}else{
					createPackageInfo();
					Game_Init();
					PrepareSDK();
				}
			}
		});
		((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo();
	}
	/**
	 * Resolves this package's ApplicationInfo and passes its data directory to native code; a
	 * lookup failure is turned into a RuntimeException, which stops startup.
	 */
	private void createPackageInfo() {
		String packageName = getApplication().getPackageName();
		PackageManager packageManager = getApplication().getPackageManager();
		try {
			mApplicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		setPackageName(GetContext(), mApplicationInfo,packageName);
	}
	/**
	 * Creates the sign-in and rewarded-video wrappers and starts analytics; mSdkLogInApp stays
	 * null until this runs, which the lifecycle methods check for.
	 */
	private void SDKInit(Activity obj,Context ctx){
		//RUN SDK
		mSdkLogInApp = new SDKLogInApp(obj, ctx);
		mSdkLogInApp.initSDK();
		mRewardedVideoImplement = new RewardedVideo(obj,ctx);
		mRewardedVideoImplement.InitSDK();
		HiAnalyticsTools.enableLog();
		HiAnalytics.getInstance(obj);
	}
	/**
	 * Runs only while loginBtn is true and clears both flags, so repeated calls during a pending
	 * sign-in are ignored; the result arrives in onActivityResult.
	 */
	private void login(final int... requestCode){
		if(loginBtn){
			loginBtn = false;
			login=false;
			//huawei login
			mSdkLogInApp.login();
		}
	}
	/**
	 * The brand check is skipped when the activity was started with intent_from set to
	 * intent_from_exchange.
	 */
	private void PrepareSDK(){
		Intent intent = getIntent();
		String fromWhere = intent.getStringExtra("intent_from");
		if(!"intent_from_exchange".equals(fromWhere)){

			String strBrand = Build.BRAND; //制造商
			String strModel = Build.MODEL; //手机型号
			// check environment
			if(!strBrand.toUpperCase().equals("HUAWEI")&&!strModel.toUpperCase().equals("NEXUS 6P")&&!strBrand.toUpperCase().equals("HONOR")){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您的设备不是华为品牌，可能出现不可预期的问题。");
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}
	/**
	 * API 14–18 only dims the bars with low-profile mode; API 19 and later hides them with
	 * immersive sticky mode; below API 14 nothing changes.
	 */
	public void hideSystemUI() {
		// hide the system bars
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			mDecorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide bottombar navigationbar
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returns after dialogs and the keyboard close, so the bars are hidden again at that
		// point.
		if (hasFocus) {
			hideSystemUI();
		}
	}
	private void GetScreenRealSize(){
		Point realSize = new Point();

		WindowManager wm = getWindowManager();
		Display mDisplay = wm.getDefaultDisplay();

		// real screen size including system bars
		mDisplay.getRealSize(realSize);

		mScreenWidth = realSize.x;
		mScreenHeight =realSize.y;
	}
	private void Game_Init() {
		startShowGame(GetGameViewWidth(),GetGameViewHeight());
	}
	//the game view is created on the UI thread
	public void startShowGame(final int width, final int height) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Show_Game_View(width,height);
			}
		});
	}
	private void Show_Game_View(int width,int height){
		// Set before the view exists so the renderer treats the app as running from its first
		// frame.
		ecRenderer.isAppRunning = true;
		mGLView = new ecGLSurfaceView(this);
		mGLView.SetActivity(this);
		mGLView.SetRenderer();
		ConstraintLayout mainLayout = findViewById(R.id.mainLayout);
		ConstraintSet set = new ConstraintSet();
		set.clone(mainLayout);
		// A fixed ID is needed because ConstraintSet addresses views by ID; the constraints are
		// applied after the view is added to the layout.
		mGLView.setId(100);
		mainLayout.addView(mGLView);

		// add position constraints to mGLview width parent
		set.connect(mGLView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
		set.connect(mGLView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
		set.connect(mGLView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
		set.connect(mGLView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
		set.constrainWidth(mGLView.getId(), width);
		set.constrainHeight(mGLView.getId(), height);
		set.applyTo(mainLayout);

		// Keeps the display on for as long as the game view is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IronActivity.this,msg,Toast.LENGTH_LONG).show();
			}
		});
	}
	//call java method
	private void OpenKeyboard(final String getTxt) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				input.setVisibility(EditText.VISIBLE);
				input.requestFocus();
				input.setText(getTxt);
				input.setSelection(getTxt.length());//set position
			}
		});
		// Reads the field on the calling thread, which may run before the posted setText above has
		// taken effect.
		if(input.getText().toString().length()>0){
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeEditBoxChanged(input.getText().toString());
				}
			});
		}
		InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The watcher is added by the first call only, so every edit queues one native update.
		if (!mInputWatched) {
			mInputWatched = true;
			input.addTextChangedListener(new TextWatcher() {
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				// Each finished edit, including the setText in later OpenKeyboard calls, queues
				// the whole current text to native code.
				@Override public void afterTextChanged(Editable s) {
					mGLView.queueEvent(new Runnable() {
						@Override
						public void run() {
							nativeEditBoxChanged(input.getText().toString());
						}
					});
				}
			});
		}
	}

	public void CloseKeyboard() {
		// The input manager is checked on the calling thread, and the hide call is posted to the
		// UI thread.
		InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//keyboard close seems buggy, OnfocusChanged may be called.
					//add requestFocus command
					input.requestFocus();
					imm.hideSoftInputFromWindow(input.getWindowToken(),0);
				}
			});
		}
	}
	/**
	 * The purchase flow starts first, and only when its callback reports success is the
	 * confirmation dialog posted to the UI thread.
	 */
	public void StartPurchase(final String OrderNum,final int ProductId,final int ForProduct) {
		IAPurchase mIAP = IAPurchase.getInstance(GetActivity());
		IAPInfo.IAPCallback mCallback=new IAPInfo.IAPCallback() {
			@Override
			public void onSuccess() {
				IronActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PurchaseConfirmDialog(OrderNum,ProductId,ForProduct);
					}
				});
			}
		};
		mIAP.startPurchase(mCallback);
	}
	/**
	 * Item rows are indexed from 1, so id_ 1 reads row 0, with column 0 as the title and column 1
	 * as the price; ORDERNO and productId are stored before the dialog appears.
	 */
	public void PurchaseConfirmDialog(final String orderNum,final int id_,final int ForProduct){
		String price = ecPurchase.Iron_Items[id_-1][1];
		String title = ecPurchase.Iron_Items[id_-1][0];
		ORDERNO = orderNum;
		productId = id_;
		ecDialog.Builder builder = new ecDialog.Builder(this);
		builder.setMessage("确定要花费\"￥"+price+"\"购买\""+title+"\"吗？");
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// IDs beyond the item table skip the SDK and report result -1 for the
						// order, the same result as pressing cancel.
						if(id_<= ecPurchase.Iron_Items.length){
							IAPurchase mIAP = IAPurchase.getInstance(GetActivity());
							mIAP.purchaseConfirmDialog(id_,orderNum);
						}else{
							ResPurchase(-1,"","",orderNum);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ResPurchase(-1,"","",orderNum);
					}
				});
		builder.create().show();
	}
	/**
	 * Stores the version code and name statically and passes the data directory and asset manager
	 * to native code with CN as the mccmnc argument.
	 */
	private void setPackageName(Context context,ApplicationInfo info,String packageName){
		getApplicationContext().getFilesDir();
		String filePath = info.dataDir;
		AssetManager assetManager = getResources().getAssets();
		AppVersionCode = mApkInfo.getVersionCode();
		AppVersionName = mApkInfo.getVersionName();
		nativeSetPaths(context,assetManager,filePath,"CN");
	}
	@Override
	public boolean onGenericMotionEvent(final MotionEvent event) {
		// Only pointer-class sources such as a mouse are handled; a vertical scroll is forwarded
		// to native code and consumed even when no game view exists yet.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_SCROLL:
					final float event_scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
					if (mGLView != null) {
						mGLView.queueEvent(new Runnable() {
							@Override
							public void run() {
								nativeMouseScrollWheel(event_scroll);
							}
						});
					}
					return true;
			}
		}
		return super.onGenericMotionEvent(event);
	}
	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		// Long presses are consumed without action; the back key is forwarded to native code and
		// consumed, so the default back handling that would finish the activity does not run.
		if (event.isLongPress()) {
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mGLView != null) {
					mGLView.queueEvent(new Runnable() {
						@Override
						public void run() {
							nativeDeviceBackKey();
						}
					});
				}
				return true;//return true==> stop here
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onStart");
	}
	@Override
	public void onPause() {
		super.onPause();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onPause");
		// While a sign-in started by login() is pending, login is false, so the native game is not
		// paused. A sign-in that ends, whether it succeeds or fails, sets it back to true.
		if (mGLView != null && login) {
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativePause();
				}
			});
			// The native helper and the renderer flag are only switched to background when a
			// native pause is actually queued.
			mNative.onEnterBackground();
			ecRenderer.isAppRunning = false;
		}
		if (mSdkLogInApp != null) {
			mSdkLogInApp.onPause();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onResume");
		// Nothing is resumed before the game view exists; the orientation rule is re-applied 750
		// ms after each resume.
		if (mGLView != null) {
			ecRenderer.isAppRunning = true;
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeResume();
				}
			});
			mNative.onEnterForeground();
			SetScreenLandScape(750);
		}
		if (mSdkLogInApp != null) {
			mSdkLogInApp.onResume();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onDestroy");
		if(mGLView!=null)
			mGLView.onPause();
		// Ends the whole process, so the static fields and the native library state do not carry
		// over into a new activity instance.
		System.exit(0);
	}
	// Screen changed
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Landscape");
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ecLogUtil.ecLogDebug(TAG, "Screen Orientation: Portrait");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		ecLogUtil.ecLogInfo(TAG,"requestCode:"+requestCode);
		// The sign-in and purchase results arrive here because the SDK wrappers start their
		// screens from this activity.
		if(SDKLogInApp.SIGN_IN_INTENT == requestCode){
			// sign-in result
			mSdkLogInApp.handleSignInResult(data, new SDKLogin<String>() {
				@Override
				public void onSuccess(String userID) {
					ecLogUtil.ecLogInfo(TAG,"userID"+userID);
					PLAYER_ID = userID;
					// Both native calls share one queued event, so the login result always reaches
					// native code before the game login success; the data directory is passed in
					// the credential argument.
					mGLView.queueEvent(()->{
						nativeLoginResult(true, PLAYER_ID, "", mApplicationInfo.dataDir);
						nativeGameLoginSuccess(PLAYER_ID, "");
					});
					// The rewarded video is requested only after a successful sign-in; login is
					// set back to true so onPause can pause the game again.
					mRewardedVideoImplement.requestRewardedVideo();
					login = true;
				}
				@Override	public void onFailed(String message) {
					loginBtn = true;
					login = true;
					ecLogUtil.ecLogInfo(TAG,"onFailed"+message);
				}
			});
		}
		else if(requestCode == Constants.REQ_CODE_BUYWITHPRICE){
			// purchase result
			if(data!=null) {
				IAPurchase IAPay = IAPurchase.getInstance(GetActivity());
				IAPInfo.IAPStateCallback statuscallback = new IAPInfo.IAPStateCallback() {
					@Override
					public void payCancel() {
						ecLogUtil.ecLogInfo(TAG, "payCancel");
						// Cancel reports -1 and a failure reports 1 against the stored ORDERNO,
						// with empty receipt fields.
						ResPurchase(-1, "", "", ORDERNO);
					}
					@Override
					public void payFailed() {
						ecLogUtil.ecLogInfo(TAG, "payFailed");
						ResPurchase(1, "", "", ORDERNO);
					}
					//Product already owned: report it and re-check the owned purchases
					@Override
					public void payProductOwned() {
						ecLogUtil.ecLogInfo(TAG, "payProductOwned");
						ResPurchase(1, "", "", ORDERNO);
						IAPurchase ownedPurchases= IAPurchase.getInstance(GetActivity());
						ownedPurchases.OwnedPurchasesReqCheck();
					}
					@Override
					public void paySuccess(int payType, String orderTnxID, String productID,String token) {
						ecLogUtil.ecLogInfo(TAG,"paySuccess");
						// productID goes into PurchaseData, token into SignatureData, and
						// orderTnxID becomes the order number native code receives.
						ResPurchase(payType, productID, token, orderTnxID);
					}
				};
				IAPay.getPurchaseResult(data, statuscallback);
			}
		}
	}

	/**
	 * Query for owned purchases that have not been finished yet
	 */
	public static void QueryPurchase() {
		IAPurchase.getInstance(GetActivity()).OwnedPurchasesReqCheck();
	}
	/**
	 * Check whether rewarded video ads are supported
	 */
	public static void CheckRewardedVideoSupport(){
		RewardVideo.CheckRewardedVideoSupport();
	}
	/**
	 * Display rewarded ads
	 */
	private void showRewardedVideo(){
		mRewardedVideoImplement.showRewardedVideo();
	}
	/**
	 * Passes productIndex to the SDK so it can notify the server that the order is finished.
	 */
	private void FinishProduct(int productIndex){
		IAPurchase iapurchase = IAPurchase.getInstance(GetGameActivity());
		// When finished, call the method to notify the SDK to finish the order
		iapurchase.handleNotifyServerFinishOrder(productIndex);
	}
	private void ShowPrivacyInfo(){
		// Returns after the first call because SHOW_PRIVACY is static and never cleared, so the
		// toast pointing to the settings screen appears at most once per process.
		if(SHOW_PRIVACY) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IronActivity.GetContext(),"请从游戏设置界面查看隐私政策！",Toast.LENGTH_LONG).show();
			}
		});
		SHOW_PRIVACY =  true;
	}
}
