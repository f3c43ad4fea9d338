package com.huawei.hms.support.account.request;

/** Stand-in for HUAWEI account sign-in parameters (HMS Core is not served here). */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
