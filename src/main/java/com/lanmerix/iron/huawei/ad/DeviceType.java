package com.lanmerix.iron.huawei.ad;

/**
 * the type indicates the device type where an app works, such as mobile phone and tablet.
 */
public interface DeviceType {
    /**
     * mobile phone
     */
    int PHONE = 4;

    /**
     * tablet
     */
    int TABLET = 5;

    /**
     * box device
     */
    int BOX = 7;
}
