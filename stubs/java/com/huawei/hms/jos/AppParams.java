package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/** Stand-in for HUAWEI's game init parameters (HMS Core is not served here). */
public class AppParams {
    /** exitCallback is what the SDK calls when the game has to end; the stand-in never ends it. */
    public AppParams(AccountAuthParams authParams, Runnable exitCallback) {
    }
}
