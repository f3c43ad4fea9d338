package com.huawei.hms.jos.games.buoy;

/** Stand-in for HUAWEI's floating buoy (HMS Core is not served here): it tells whether it shows. */
public class BuoyClient {
    private boolean shown;

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }
}
