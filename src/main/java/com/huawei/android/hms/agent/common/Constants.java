/*
 * Fixed integer codes named for login and three buy flows, each with a distinct value.
 */
package com.huawei.android.hms.agent.common;

public class Constants {
    public static final int REQ_CODE_LOGIN = 2001;

    public static final int REQ_CODE_BUYWITHPRICE = 4001;

    public static final int REQ_CODE_BUY = 4002;

    public static final int REQ_CODE_BUYWITHPRICE_CONTINUE = 4005;
}
