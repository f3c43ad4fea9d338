package com.huawei.hms.support.hwid.service;

import android.content.Intent;

/** Stand-in for HUAWEI ID's sign-in service (HMS Core is not served here). */
public class HuaweiIdAuthService {
    public static final String SIGN_IN_ACTION = "com.huawei.hms.support.hwid.SIGN_IN";

    /** The sign-in page, to be started for its result. */
    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }
}
