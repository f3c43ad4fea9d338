package com.huawei.hmf.tasks;

/** Stand-in for HUAWEI's task success listener (HMS Core is not served here). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
