/*
 * Drives IronActivity through sign-in, in-app purchase, rewarded video and upgrade flows under
 * Robolectric. It checks the lines the engine receives, as read back by Engine.calls. Store,
 * sign-in and ad results are set from the test through static helpers such as signInResult,
 * purchaseResult, failNextLoad and offerUpgrade. The main looper is idled after each step, so
 * queued callbacks and dialogs have run before anything is asserted.
 */
package com.lanmerix.iron.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.lanmerix.lib.ecNative;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HuaweiServicesTest {
    /**
     * Purchase data for a paid purchase. The tests expect it to be passed through unchanged inside
     * the receipt's PurchaseData element.
     */
    private static final String PAID = "{\"productId\":\"iron_general_1_manshitan\",\"kind\":0,"
            + "\"developerPayload\":\"order-1\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}";

    /** Each test starts with a store account that owns nothing. */
    @Before
    public void emptyTheStore() {
        ((List<?>) ReflectionHelpers.getStaticField(IapClient.class, "ownedData")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(IapClient.class, "ownedSignatures")).clear();
    }

    /** The engine asks for sign-in, and the sign-in page answers with the account given. */
    private static void signIn(IronActivity activity, Intent account) {
        // login is private, so it is reached by reflection, with an empty array for its int[]
        // parameter.
        ReflectionHelpers.callInstanceMethod(activity, "login",
                ReflectionHelpers.ClassParameter.from(int[].class, new int[0]));
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in page must have been started for a result with request code 3000, and the
        // result is delivered back under that same code.
        assertEquals(3000, page.requestCode);
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, account);
        Engine.idle();
    }

    /** The engine starts a purchase of the product; the user confirms and the store page answers. */
    private static String buy(IronActivity activity, int productId, Intent storeResult) {
        // Asking for product 1 first shows a confirm dialog. The store page opens only after the
        // dialog's positive button is pressed.
        activity.StartPurchase("order-1", productId, 0);
        Engine.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((ShadowAlertDialog) Shadow.extract(confirm)).getMessage().toString();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Engine.idle();
        // The store page intent names the product by its store id, so product 1 maps to
        // iron_general_1_manshitan.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IapClient.STORE_PAGE_ACTION, page.intent.getAction());
        assertEquals("iron_general_1_manshitan", page.intent.getStringExtra("productId"));
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, storeResult);
        Engine.idle();
        return message;
    }

    private static String lastCall() throws Exception {
        List<String> calls = Engine.calls();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void signInReachesTheEngineAndAMinorIsLimited() throws Exception {
        IronActivity activity = Engine.startGame();
        // The third flag is false here and true in the adult test. With false, the identity status
        // ends at 0, a toast is shown and an online-time notice follows.
        signIn(activity, HuaweiIdAuthManager.signInResult("player-7", true, false, 95));

        List<String> calls = Engine.calls();
        assertTrue(calls.contains("nativeLoginResult true player-7  " + activity.getApplicationInfo().dataDir));
        assertTrue(calls.contains("nativeGameLoginSuccess player-7 "));
        assertTrue(calls.contains("nativeRewardedVideoLoaded"));
        assertTrue(IronActivity.login);
        assertEquals(0, ecNative.GetIdentityStatus());
        assertEquals("您未成年将会受到限制！", ShadowToast.getTextOfLatestToast());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已在线90分钟", ((ShadowAlertDialog) Shadow.extract(notice)).getMessage().toString());
        // Pressing the notice's positive button finishes the activity.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Engine.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAdultIsNotLimitedAndAFailedSignInAllowsAnother() throws Exception {
        IronActivity activity = Engine.startGame();
        // An empty result intent is a failed sign-in, and it leaves both the login button flag and
        // the login flag true.
        signIn(activity, new Intent());
        assertTrue(IronActivity.loginBtn);
        // The sign-in has ended, so a pause reaches the engine again.
        assertTrue(IronActivity.login);

        // Setting status 2 beforehand shows that a sign-in with the third flag true overwrites it
        // with 1.
        ecNative.SetIdentityStatus(2);
        // Clears earlier dialogs so the null check below sees only what this sign-in shows.
        ShadowAlertDialog.reset();
        signIn(activity, HuaweiIdAuthManager.signInResult("player-8", true, true, 95));
        assertEquals(1, ecNative.GetIdentityStatus());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(IronActivity.login);
    }

    @Test
    public void aPaidPurchaseReachesTheEngineWithItsReceiptAndACancelledOneWithMinusOne() throws Exception {
        IronActivity activity = Engine.startGame();
        // Result code 0 with data and a signature is a paid purchase. The confirm message carries
        // the price and the product name.
        String confirm = buy(activity, 1, IapClient.purchaseResult(0, PAID, "signature-1"));
        assertEquals("确定要花费\"￥45.00\"购买\"钢铁命令 - 曼施坦元帅礼包\"吗？", confirm);
        // A paid purchase reports 0, then the order id, then an XML receipt wrapping the purchase
        // data and the signature.
        assertEquals("nativePurchaseSuccessReceipt 0 order-1 <root><PurchaseData>" + PAID
                + "</PurchaseData><SignatureData>signature-1</SignatureData></root>", lastCall());

        // An empty result intent counts as cancelled, giving -1 and an empty receipt.
        buy(activity, 1, new Intent());
        assertEquals("nativePurchaseSuccessReceipt -1 order-1 "
                + "<root><PurchaseData></PurchaseData><SignatureData></SignatureData></root>", lastCall());
    }

    @Test
    public void aFailedOrAlreadyOwnedPurchaseReportsOneAndARefusedConfirmMinusOne() throws Exception {
        IronActivity activity = Engine.startGame();
        String empty = "<root><PurchaseData></PurchaseData><SignatureData></SignatureData></root>";
        // A store result of -1 reaches the engine as 1 with an empty receipt.
        buy(activity, 1, IapClient.purchaseResult(-1, null, null));
        assertEquals("nativePurchaseSuccessReceipt 1 order-1 " + empty, lastCall());

        // With the product already owned, result 60051 is reported as 1. It is then followed by a
        // query whose receipt line is the last call.
        IapClient.addOwnedPurchase(PAID, "signature-1");
        buy(activity, 1, IapClient.purchaseResult(60051, null, null));
        List<String> calls = Engine.calls();
        assertTrue(calls.contains("nativePurchaseSuccessReceipt 1 order-1 " + empty));
        assertTrue(calls.get(calls.size() - 1).startsWith("nativeQuerySuccessReceipt 1 order-1 "));

        activity.StartPurchase("order-2", 2, 0);
        Engine.idle();
        // Refusing the confirm opens no store page and reports -1 for order-2 straight away.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Engine.idle();
        assertEquals("nativePurchaseSuccessReceipt -1 order-2 " + empty, lastCall());
    }

    @Test
    public void aPaidPurchaseIsOwnedAndReachesTheEngineUntilFinished() throws Exception {
        IronActivity activity = Engine.startGame();
        buy(activity, 1, IapClient.purchaseResult(0, PAID, "signature-1"));
        // A query while the paid purchase is unfinished reports it again, with its full receipt.
        IronActivity.QueryPurchase();
        assertEquals("nativeQuerySuccessReceipt 1 order-1 <root><PurchaseData>" + PAID
                + "</PurchaseData><SignatureData>signature-1</SignatureData></root>", lastCall());

        // FinishProduct is private. After product 1 is finished, a query adds no engine calls.
        ReflectionHelpers.callInstanceMethod(activity, "FinishProduct",
                ReflectionHelpers.ClassParameter.from(int.class, 1));
        int before = Engine.calls().size();
        IronActivity.QueryPurchase();
        assertEquals(before, Engine.calls().size());
        // Finishing it again finds no pending order and consumes nothing.
        ReflectionHelpers.callInstanceMethod(activity, "FinishProduct",
                ReflectionHelpers.ClassParameter.from(int.class, 1));
    }

    @Test
    public void aShownRewardedVideoRewardsAndAFailedLoadIsRetried() throws Exception {
        // The first ad load is set to fail before launch, so no ad is ready when the game starts.
        RewardAdLoader.failNextLoad(204);
        IronActivity activity = Engine.startGame();
        // A show asked for before any ad has loaded reports the failure.
        ReflectionHelpers.callInstanceMethod(activity, "showRewardedVideo");
        assertEquals("nativeRewardedVideoAdShowFailed", lastCall());
        signIn(activity, HuaweiIdAuthManager.signInResult("player-7", true, true, 0));
        // No load has succeeded after this sign-in either, so the last call is still the show
        // failure.
        assertEquals("nativeRewardedVideoAdShowFailed", lastCall());
        // Sixty seconds of main-looper time let the failed load be tried again and succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("nativeRewardedVideoLoaded", lastCall());

        ReflectionHelpers.callInstanceMethod(activity, "showRewardedVideo");
        Engine.idle();
        // Two seconds of looper time let the shown ad play through and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> calls = Engine.calls();
        // The next ad is loaded as the shown one closes, before the reward is reported.
        assertEquals(List.of("nativeRewardedVideoOpened", "nativeRewardedVideoLoaded", "nativeResume",
                "nativeRewardedVideoRewarded"), calls.subList(calls.size() - 4, calls.size()));

        // The player closes the next ad before it ends: no reward.
        RewardAdLoader.closeNextAdEarly();
        ReflectionHelpers.callInstanceMethod(activity, "showRewardedVideo");
        Engine.idle();
        calls = Engine.calls();
        // An ad closed early gives the same open, load and resume calls, then ends with the
        // not-rewarded call instead of the reward.
        assertEquals(List.of("nativeRewardedVideoOpened", "nativeRewardedVideoLoaded", "nativeResume",
                "naticeRewardedVedeoDontRewarded"), calls.subList(calls.size() - 4, calls.size()));
    }

    @Test
    public void upgradeInfoShowsTheUpdateDialog() throws Exception {
        // The upgrade offer is cleared in finally, so later tests launch without one even if
        // launch throws.
        JosApps.offerUpgrade(new ApkUpgradeInfo("https://localhost/iron-1.7.3.apk"));
        try {
            Engine.launch();
        } finally {
            JosApps.offerUpgrade(null);
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，请点击确定下载！", ((ShadowAlertDialog) Shadow.extract(update)).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Engine.idle();
        assertFalse(update.isShowing());
    }
}
