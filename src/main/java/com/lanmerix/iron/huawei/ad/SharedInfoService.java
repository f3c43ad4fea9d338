package com.lanmerix.iron.huawei.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored ad settings: whether the ads protocol has been agreed to.
 */
public class SharedInfoService {
    private static final String PREFERENCES = "ad_protocol";
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";
    private final SharedPreferences mPreferences;

    private SharedInfoService(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The settings are read from the application's preferences, which Android keeps in memory.
     */
    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        return mPreferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        mPreferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }
}
