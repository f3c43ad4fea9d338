/*
 * Holds an access token string and its expires_in value, read through two getters.
 */
package com.huawei.agconnect.crash.symbol.lib.https;

public class ClientTokenResponse {
    private String access_token;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
