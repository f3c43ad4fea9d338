package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Stand-in for HUAWEI's in-app purchase client (HMS Core and its store are not served here). It
 * answers unpaid: a store page's result that carries nothing parses as cancelled, and nothing is
 * owned. Only a caller's own purchaseResult or addOwnedPurchase makes a result paid, failed or
 * already owned, or a product owned; a paid result's purchase is owned until it is consumed.
 */
public class IapClient {
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    public static final String STORE_PAGE_ACTION = "com.huawei.hms.iap.PURCHASE";

    private static final List<String> ownedData = new ArrayList<>();
    private static final List<String> ownedSignatures = new ArrayList<>();

    /** The result intent of a store page that ended with returnCode; 0 (paid) owns the purchase. */
    public static Intent purchaseResult(int returnCode, String inAppPurchaseData, String inAppDataSignature) {
        if (returnCode == 0) {
            addOwnedPurchase(inAppPurchaseData, inAppDataSignature);
        }
        return new Intent().putExtra("returnCode", returnCode)
                .putExtra("inAppPurchaseData", inAppPurchaseData)
                .putExtra("inAppDataSignature", inAppDataSignature);
    }

    public static void addOwnedPurchase(String inAppPurchaseData, String inAppDataSignature) {
        ownedData.add(inAppPurchaseData);
        ownedSignatures.add(inAppDataSignature);
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.success(new IsEnvReadyResult());
    }

    /** The store page for the product, to be started for its result. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent page = new Intent(STORE_PAGE_ACTION)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(0, page)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_CANCEL),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.success(new OwnedPurchasesResult(new ArrayList<>(ownedData), new ArrayList<>(ownedSignatures)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (int i = 0; i < ownedData.size(); i++) {
            try {
                if (new InAppPurchaseData(ownedData.get(i)).getPurchaseToken().equals(req.getPurchaseToken())) {
                    ownedSignatures.remove(i);
                    return Task.success(new ConsumeOwnedPurchaseResult(ownedData.remove(i)));
                }
            } catch (JSONException e) {
                // An entry that is not JSON matches no token.
            }
        }
        return Task.failure(new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED, null)));
    }
}
