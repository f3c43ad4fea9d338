package com.huawei.hmf.tasks;

/** Stand-in for HUAWEI's task failure listener (HMS Core is not served here). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
