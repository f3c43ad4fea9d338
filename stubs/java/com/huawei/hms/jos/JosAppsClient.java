package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

/** Stand-in for HUAWEI's game init client (HMS Core is not served here): init succeeds. */
public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        return Task.success(null);
    }
}
