package com.lanmerix.iron.huawei.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored ad settings: whether the ads protocol has been agreed to.
 */
public class SharedInfoService {
    private static final String PREFERENCES = "ad_protocol";
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";
    private static SharedInfoService sInstance;
    private final SharedPreferences mPreferences;

    private SharedInfoService(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedInfoService(context);
        }
        return sInstance;
    }

    public boolean getIsAgreeProtocol() {
        return mPreferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        mPreferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }
}
