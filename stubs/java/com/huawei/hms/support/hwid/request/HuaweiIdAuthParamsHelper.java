package com.huawei.hms.support.hwid.request;

/** Stand-in for HUAWEI ID's parameter builder (HMS Core is not served here). */
public class HuaweiIdAuthParamsHelper {
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.params = params;
    }

    public HuaweiIdAuthParams createParams() {
        return params;
    }
}
