/*
 * Sign-in result callback whose two methods default to empty no-ops.
 */
package com.lanmerix.iron.huawei.sdk;

public interface SDKLogin<T> {

    /*
     *  rtnMsg   获取失败描述
     * */
    default void onFailed(T rtnMsg){

    }
    /*
     *  登录成功返回参数
     * */
    default void onSuccess(T params){

    }
}
