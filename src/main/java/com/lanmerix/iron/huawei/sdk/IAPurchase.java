/*
 * Drives in-app purchases for the game through the HMS IAP client: it checks the billing
 * environment, opens the payment page for a product index, parses the payment result, re-reads
 * owned purchases, and consumes a purchase once the game reports it delivered. Product indexes are
 * 1-based positions in IAPInfo.SKUS. A successful payment, or an owned consumable found by a
 * query, waits in undoneOrderMap under its index until handleNotifyServerFinishOrder consumes it.
 * The expected order is therefore purchaseConfirmDialog, then getPurchaseResult with the Intent
 * from that payment page, then handleNotifyServerFinishOrder. The environment, purchase-intent,
 * owned-purchase and consume requests all answer asynchronously through task listeners.
 */
package com.lanmerix.iron.huawei.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.lanmerix.iron.huawei.IronActivity;
import com.huawei.android.hms.agent.common.Constants;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IAPurchase {

    /**
     * The Activity used both to obtain the IapClient and to launch resolution screens.
     */
    private final Activity mActivity;
    private static  IAPurchase mIAPurchase = null;
    private static final String TAG = IAPurchase.class.getName();

    private IAPurchase(Activity context){
        mActivity = context;
    }

    /**
     * Creates the single instance on the first call. Later calls return that instance and ignore
     * their argument, so the Activity passed first is the one kept.
     */
    public static IAPurchase getInstance(Activity context){
        if(mIAPurchase == null)
            mIAPurchase = new IAPurchase(context);
        return mIAPurchase;
    }

    //存在請求成功但沒有發貨的商品(<productIndex,inAppPurchaseData>)
    private final Map<Integer,String> undoneOrderMap = new HashMap<>();
    ///////////////// handleNotifyServerFinishOrder 請求內購商品的消耗 ///////////////////////////////////
    public void handleNotifyServerFinishOrder(int productIndex) {
        // The entry is read before it is removed. Removal happens as soon as the consume request
        // is sent, not when it succeeds. An order with no pending entry has nothing to consume.
        String inAppPurchaseData = undoneOrderMap.get(productIndex);
        if (inAppPurchaseData != null) {
            // Consumption runs asynchronously, and its success or failure never reaches this
            // method.
            ConsumeOwnedPurchase(inAppPurchaseData);
        }
        undoneOrderMap.remove(productIndex);

    }



    /**
     * Asks HMS whether the billing environment is ready and calls callBack.onSuccess if it is. On
     * failure only an IapApiException is examined: status 60050 with a resolution launches the
     * resolution screen under REQ_CODE_BUYWITHPRICE, and 60054 is printed. Nothing else is
     * reported to the caller.
     */
    public void startPurchase(IAPInfo.IAPCallback callBack) {
        IapClient iapClient = Iap.getIapClient(mActivity);
        Task<IsEnvReadyResult> task = iapClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult ret) {
                callBack.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException t = (IapApiException)e;
                    Status st = t.getStatus();
                    if (st.getStatusCode() == 60050) {
                        if (st.hasResolution()) {
                            try {
                                st.startResolutionForResult(mActivity, Constants.REQ_CODE_BUYWITHPRICE);
                            } catch (IntentSender.SendIntentException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (st.getStatusCode() == 60054) {// Service unavailable in the current country or region.
                        System.out.println( "ORDER_ACCOUNT_AREA_NOT_SUPPORTED" );
                    }
                }
            }
        });
        }

    /**
     * Opens the payment page for the product at 1-based index productId; for example, 13 buys
     * SKUS[12], SKU_IRON_SPECIAL_PACKAGE_1. orderNo travels as the developer payload and comes
     * back in the purchase data that getPurchaseResult and OwnedPurchasesReqCheck read. Indexes
     * above SKUS.length return without sending a request.
     */
    public void purchaseConfirmDialog(int productId, String orderNo) {

        System.out.println(TAG + "-ProductId:" + productId + " orderNo:" + orderNo);
        if (productId > IAPInfo.SKUS.length) {
            return;
        }
        else {
            PurchaseIntentReq req = new PurchaseIntentReq();
            //商品ID列表，例如"com.iap.demo.mon"，商品ID由开发者在AppGallery Connect网站创建商品时定义。
            req.setProductId(IAPInfo.SKUS[productId - 1]);
            //商品类型
            //IapClient.PriceType.IN_APP_CONSUMABLE : 消耗型商品；
            //IapClient.PriceType.IN_APP_NONCONSUMABLE : 非消耗型商品；
            //IapClient.PriceType.IN_APP_SUBSCRIPTION : 订阅型商品。
            req.setPriceType(0);
            //用户透传的字段信息，Iap会将这个字段原样返回,其中不能含有中文字符，该字段最长4096字节，可能会存在乱码。
            req.setDeveloperPayload(orderNo);
            IapClient iapClient = Iap.getIapClient(mActivity);

            Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    // 获取拉起支付页面Intent。
                    Status status = result.getStatus();
                    // The payment page arrives as a resolution and is started for a result on
                    // mActivity under request code REQ_CODE_BUYWITHPRICE. Its returned Intent is
                    // what getPurchaseResult parses.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(mActivity, Constants.REQ_CODE_BUYWITHPRICE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The game hears of the failure as it does of a failed payment.
                    IronActivity.GetGameActivity().ResPurchase(1, "", "", orderNo);
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException)e;
                        Status status = apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                    } else {
                        // Other external errors.
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * Lists owned purchases of price type 0. Each kind-0 purchase whose product ID is in SKUS is
     * recorded in undoneOrderMap and handed to the game through QuerySuccess, with its index,
     * data, signature and developer payload. This lets an order that was paid but never consumed
     * be delivered and then consumed later.
     */
    public void OwnedPurchasesReqCheck() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        IapClient iapClient = Iap.getIapClient(mActivity);
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order details.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The signature list is read at the same position i, so each purchase is
                        // paired with its signature by index.
                        String inAppSignature = result.getInAppSignature().get(i);

                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            String productId = inAppPurchaseDataBean.getProductId();
                            int payPrdIndex = -1;
                            // Performs the same search as IAPInfo.getProductIndex, giving a
                            // 1-based position or -1. Product IDs that are not in SKUS are
                            // skipped.
                            for (int j = 0; j < IAPInfo.SKUS.length; j++) {
                                if (productId.equals(IAPInfo.SKUS[j])) {
                                    payPrdIndex = j+1;
                                    break;
                                }
                            }
                            if (payPrdIndex == -1) {
                                continue;
                            }

                            // Only kind 0 entries are stored and reported; any other kind is
                            // printed and left alone.
                            if (inAppPurchaseDataBean.getKind() ==
                                    0) { // consumable 消耗性商品
                                // Overwrites any pending entry for the same index, so at most one
                                // unconsumed purchase per product is kept.
                                undoneOrderMap.put(payPrdIndex,inAppPurchaseData);
                                IronActivity.GetGameActivity().QuerySuccess(payPrdIndex,inAppPurchaseData,inAppSignature,inAppPurchaseDataBean.getDeveloperPayload());
                            }
                            else {
                                System.out.println("Kind:"+ inAppPurchaseDataBean.getKind());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                } else {
                    // Other external errors.
                    e.printStackTrace();
                }
            }

        });

    }


    /**
     * Parses the payment page's result Intent and maps its return code to exactly one callback.
     * Code 60051 also starts OwnedPurchasesReqCheck, so the already-owned order reaches the game
     * through QuerySuccess. Codes not listed call nothing.
     */
    public void getPurchaseResult(Intent data, IAPInfo.IAPStateCallback callback) {
        PurchaseResultInfo result = Iap.getIapClient(mActivity).
                parsePurchaseResultInfoFromIntent(data);
        switch(result.getReturnCode()) {
            case 60000:
                // 用户取消支付。
                callback.payCancel();
                break;
            case -1:
                // 支付失败。
                callback.payFailed();
                break;
            case 60051:
                // 支付失败，已购买此商品。
                callback.payProductOwned();
                //查詢已購買的商品
                OwnedPurchasesReqCheck();
                break;
            // On success the purchase JSON is parsed for the payload and product ID. If parsing
            // fails, both keep their initial values.
            case 0:

                String inAppPurchaseData = result.getInAppPurchaseData();
                String inAppDataSignature = result.getInAppDataSignature();
                String developerPayload = "";
                String productId = "";
                try {
                    InAppPurchaseData inDataBean = new InAppPurchaseData(inAppPurchaseData);
                    developerPayload = inDataBean.getDeveloperPayload();
                    productId = inDataBean.getProductId();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored before the callback so that a later handleNotifyServerFinishOrder for
                // this index can consume it. A product ID not found in SKUS is stored under -1.
                undoneOrderMap.put(IAPInfo.getProductIndex(productId),inAppPurchaseData);
                // ret is the literal 0 here, and orderNo carries the developer payload, which is
                // the orderNo given to purchaseConfirmDialog.
                callback.paySuccess(0, developerPayload, inAppPurchaseData,inAppDataSignature);
                break;
            default:
                break;
        }
    }


    /**
     * Takes the purchase token from the stored JSON and asks HMS to consume it. Neither the
     * success nor the failure of the request is passed to the caller or the game.
     */
    private void ConsumeOwnedPurchase(String inAppPurchaseData) {
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            // If parsing fails, the token keeps its initial value and the consume request is still
            // sent.
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        IapClient iapClient = Iap.getIapClient(mActivity);
        Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Obtain the consumption result.
                String inAppPurchaseData = result.getConsumePurchaseData();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                } else {
                    // Other external errors.
                    e.printStackTrace();
                }
            }
        });
    }
}
