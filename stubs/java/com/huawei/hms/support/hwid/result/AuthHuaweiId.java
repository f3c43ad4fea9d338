package com.huawei.hms.support.hwid.result;

/**
 * Stand-in for a signed-in HUAWEI ID (HMS Core is not served here): the player and what the
 * player's extra info reports for the account.
 */
public class AuthHuaweiId {
    private final String playerId;
    private final boolean realName;
    private final boolean adult;
    private final int playDuration;

    public AuthHuaweiId(String playerId, boolean realName, boolean adult, int playDuration) {
        this.playerId = playerId;
        this.realName = realName;
        this.adult = adult;
        this.playDuration = playDuration;
    }

    public String getPlayerId() {
        return playerId;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isAdult() {
        return adult;
    }

    public int getPlayDuration() {
        return playDuration;
    }
}
