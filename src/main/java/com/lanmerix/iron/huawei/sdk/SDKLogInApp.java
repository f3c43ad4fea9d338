/*
 * Signs a player in to Huawei game services and then runs the real-name and age checks that decide
 * whether play may continue. initSDK starts the asynchronous init, shows the floating buoy and
 * starts an update check. login either re-runs initSDK or opens the sign-in screen, and the host
 * activity passes that screen's result to handleSignInResult. On success the player id goes to the
 * caller, a game-begin event is submitted, and gamePlayExtra fetches extra player info at once and
 * then every 15 minutes on a shared Timer. That info sets the native identity status and can show
 * blocking dialogs that finish the activity.
 */
package com.lanmerix.iron.huawei.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecNative;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLogInApp {
    private static final String TAG = SDKLogInApp.class.getSimpleName();

    /**
     * Request code that tags the sign-in activity result started in login, so the host activity
     * can match that result before passing its Intent to handleSignInResult.
     */
    public static final int SIGN_IN_INTENT = 3000;
    //心跳间隔15分钟
    private static final int HEARTBEAT_TIME = 15*60*1000;

    /**
     * One Timer carries the heartbeat. At sign-in it is scheduled with HEARTBEAT_TIME (15*60*1000
     * = 900000 ms) as both first delay and period, so the first repeat comes 15 minutes after the
     * immediate check.
     */
    private final Timer mTimer = new Timer();
    /**
     * Holds the most recently scheduled heartbeat task and is reassigned on each successful player
     * fetch.
     */
    private TimerTask mWaitMsgTimerTask;
    /**
     * Built from the signed-in Huawei ID and then reused by GameBegin and gamePlayExtra.
     */
    private PlayersClient mPlayersClient;
    /**
     * Filled from the transactionId field of GameBegin's reply and passed to getPlayerExtraInfo;
     * it stays null until such a reply parses.
     */
    private String sessionId = null;
    /**
     * Player id from getCurrentPlayer; GameBegin and gamePlayExtra return at once while it is
     * empty.
     */
    private String PLAY_ID;
    private final Context mContext;
    private final Activity mActivity;
    private BuoyClient buoyClient;
    /**
     * Set only by the init task listeners, so it stays false until the asynchronous init reports
     * success; login checks it before opening sign-in.
     */
    private boolean SDKInitSuccess = false;

    /**
     * Dialogs and toasts are built with mContext, while UI-thread posting, finish and
     * startActivityForResult go through mActivity.
     */
    public SDKLogInApp(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    /**
     * Must run before onResume or onPause, because buoyClient is assigned here. The init result
     * arrives later through the listeners, so the buoy and the update check start without waiting
     * for it.
     */
    public void initSDK(){
        // 初始化参数对象
        AppParams params = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, mActivity::finish);
        // 获取JosAppsClient实例
        JosAppsClient appsClient = JosApps.getJosAppsClient(mActivity);
        // 初始化接口鉴权
        appsClient.init(params)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // From now on, login goes straight to the sign-in screen.
                        SDKInitSuccess = true;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On its next call, login will re-run initSDK instead of signing in.
                        SDKInitSuccess = false;
                    }
                });

        // 当希望显示悬浮按钮的Activity被启动时，显示悬浮按钮
        buoyClient = Games.getBuoyClient(mActivity);
        buoyClient.showFloatWindow();
        ecLogUtil.ecLogDebug(TAG,"初始化成功 | init success");

        //执行升级
        AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
        // UpdateCallBack receives the check result and shows its own download dialog.
        client.checkAppUpdate(mContext, new UpdateCallBack(mContext, mActivity));
    }

    /**
     * buoyClient is used without a null check, so initSDK must have been called first.
     */
    public void onResume(){
        // 当希望显示悬浮按钮的Activity被启动时，显示悬浮按钮
        buoyClient.showFloatWindow();
    }

    /**
     * Same precondition as onResume: initSDK must have assigned buoyClient.
     */
    public void onPause(){
        // 当希望隐藏悬浮按钮的Activity被启动时，隐藏悬浮按钮
        buoyClient.hideFloatWindow();
    }

    /**
     * If init has not succeeded yet, this sets loginBtn and login, re-runs initSDK and returns
     * without signing in, so the caller has to call login again. Each re-run also shows the buoy
     * and checks for updates again.
     */
    public void login() {
        if(!SDKInitSuccess){
            IronActivity.loginBtn = true;
            IronActivity.login = true;
            initSDK();
            return;
        }
        // 创建登录请求，huaweiIdAuthParams可根据应用情况选择不同传入参数取值
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();

        // 创建登录管理对象
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(mActivity, authParams);
        // 拉起登录界面
        mActivity.startActivityForResult(authService.getSignInIntent(), SIGN_IN_INTENT);
    }

    /**
     * Chains two asynchronous steps: parse the Huawei ID from the Intent, then fetch the current
     * player with a PlayersClient built from it. Only the second step's outcome reaches
     * loginCallBack; a parse failure just sets the IronActivity flags and logs.
     */
    public void handleSignInResult(Intent data, final SDKLogin<String> loginCallBack) {
        // A null Intent returns without calling loginCallBack or changing the flags.
        if (data == null) {
            ecLogUtil.ecLogDebug("TAG", "signIn intent is null");
            return;
        }

        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                ecLogUtil.ecLogDebug(TAG, "sign in success.");
                // Kept in a field because GameBegin and gamePlayExtra use the same client later.
                mPlayersClient = Games.getPlayersClient(mActivity, authHuaweiId);
                Task<Player> playerTask = mPlayersClient.getCurrentPlayer();
                playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
                            @Override
                            public void onSuccess(Player player) {
                                ecLogUtil.ecLogDebug(TAG, "getPlayerInfo Success, player info: " + player.getPlayerId());
                                PLAY_ID = player.getPlayerId();
                                // PLAY_ID is stored before GameBegin and gamePlayExtra run, since
                                // both return early while it is empty.
                                loginCallBack.onSuccess(PLAY_ID);

                                GameBegin();
                                // First check right after sign-in. sessionId is assigned only in
                                // GameBegin's success listener, which runs asynchronously.
                                gamePlayExtra();
                                mWaitMsgTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        gamePlayExtra();
                                    }
                                };
                                // Repeats the check every HEARTBEAT_TIME ms on the Timer's own
                                // thread, which is why gamePlayExtra's UI work is posted with
                                // runOnUiThread.
                                mTimer.schedule(mWaitMsgTimerTask,HEARTBEAT_TIME,HEARTBEAT_TIME);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Sets the login button flag again so the user can retry; unlike
                                // the parse failure below, IronActivity.login is left unchanged.
                                IronActivity.loginBtn = true;
                                loginCallBack.onFailed(e.getMessage());

                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    ecLogUtil.ecLogDebug(TAG, "getPlayerInfo failed, status: " + apiException.getStatusCode());
                                }
                            }
                        });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Sets the same two flags that login sets before it re-runs init, and
                // loginCallBack is not called.
                IronActivity.loginBtn = true;
                IronActivity.login = true;
                ecLogUtil.ecLogDebug(TAG, "parseAuthResultFromIntent failed");
            }
        });
    }

    /**
     * Reports a GAMEBEGIN event for PLAY_ID with a fresh random UUID as the transaction id, and
     * keeps the transactionId from the JSON reply as sessionId.
     */
    private void GameBegin() {
        if(TextUtils.isEmpty(PLAY_ID)){
            return;
        }
        String transactionId = UUID.randomUUID().toString();
        Task<String> task = mPlayersClient.submitPlayerEvent(PLAY_ID, transactionId, "GAMEBEGIN");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String jsonRequest) {
                        System.out.println(TAG + "->" + "jsonRequest:" + jsonRequest);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonRequest);
                            // If the reply is not valid JSON or has no transactionId, the
                            // exception is printed and sessionId keeps its previous value.
                            sessionId = jsonObject.getString("transactionId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int rtnCode = apiException.getStatusCode();
                            ecLogUtil.ecLogDebug("GameBegin-", "rtnCode:" + rtnCode);
                        }
                    }
                });
    }

    /**
     * Maps the fetched real-name and adult flags to the native identity status: 1 for a real-name
     * adult, 0 for a real-name minor, 2 without real name. It is also called from the Timer
     * thread, so toasts and dialogs are posted to the UI thread.
     */
    private void gamePlayExtra() {
        if(TextUtils.isEmpty(PLAY_ID)){
            return;
        }
        Task<PlayerExtraInfo> task = mPlayersClient.getPlayerExtraInfo(sessionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                        if (playerExtraInfo != null) {
                            ecLogUtil.ecLogInfo("PlayerExtraInfo-", "IsRealName: " + playerExtraInfo.getIsRealName()
                                    + ", IsAdult: " + playerExtraInfo.getIsAdult()
                            + ", PlayerId: " + playerExtraInfo.getPlayerId()
                            + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());

                            if (playerExtraInfo.getIsRealName()) {
                                if (playerExtraInfo.getIsAdult()) {
                                    ecNative.SetIdentityStatus(1);
                                    // A real-name adult returns here, so the duration check below
                                    // applies only to minors and players without real name.
                                    return;
                                } else {
                                    showToast("您未成年将会受到限制！");
                                    ecNative.SetIdentityStatus(0);
                                    // This dialog cannot be cancelled, and its only button
                                    // finishes the activity.
                                    execute("游戏温馨提示","根据国家规定，未成年人以及未实名用户无法进入游戏！");
                                }
                            } else {
                                showToast("您未实名将会受到限制！");
                                ecNative.SetIdentityStatus(2);
                                execute("游戏温馨提示","根据国家规定，未成年人以及未实名用户无法进入游戏！");
                            }
                            // getPlayerDuration is compared against 90, the minute count the
                            // dialog shows: 95 opens the dialog, 89 does not.
                            if (playerExtraInfo.getPlayerDuration() >= 90) {
                                //游戏累计时长90分钟
                                //当游戏累计在线90分钟后，需要给玩家提示超过时长，退出游戏。
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                        dialog.setMessage("已在线90分钟");
                                        dialog.setTitle("防沉迷提示");
                                        dialog.setCancelable(false);
                                        dialog.setPositiveButton("确认",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Confirming is the only way to close this dialog,
                                                        // and it ends the activity.
                                                        mActivity.finish();
                                                    }
                                                });
                                        AlertDialog alert = dialog.create();
                                        alert.show();
                                    }
                                });
                            }
                        } else {
                            // With null info, no identity status is set and nothing is shown.
                            ecLogUtil.ecLogInfo("PlayerExtraInfo-", "Player extra info is empty.");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure only logs the status code, and identity status and dialogs
                        // stay as they were.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int rtnCode = apiException.getStatusCode();
                            ecLogUtil.ecLogDebug("PlayerExtraInfo-", "rtnCode:" + rtnCode);
                        }
                    }
                });
    }
    //防沉迷相关
    private void showToast(final String text){
        // Posted because callers may run on the Timer thread, while a Toast needs a looper thread.
        mActivity.runOnUiThread(()->{
            Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
            toast.show();
        });
    }
    //防沉迷弹窗提示信息
    public void execute(final String title, final String message){
        // Built on the UI thread with no cancel path, so pressing its one button, which finishes
        // the activity, is the only way out.
        mActivity.runOnUiThread(()->{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("知道了", (dialog, id)->{
                mActivity.finish();
            });
            builder.setCancelable(false);
            builder.show();
        });
    }
}
