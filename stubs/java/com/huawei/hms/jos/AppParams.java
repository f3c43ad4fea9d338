package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

/** Stand-in for HUAWEI's game init parameters (HMS Core is not served here). */
public class AppParams {
    private final AccountAuthParams authParams;
    private final Runnable exitCallback;

    /** exitCallback is what the SDK calls when the game has to end. */
    public AppParams(AccountAuthParams authParams, Runnable exitCallback) {
        this.authParams = authParams;
        this.exitCallback = exitCallback;
    }
}
