package com.huawei.hms.jos.games.player;

/** Stand-in for a HUAWEI player's extra info (HMS Core is not served here): real name, age and play time. */
public class PlayerExtraInfo {
    private final String playerId;
    private final boolean realName;
    private final boolean adult;
    private final int playerDuration;

    public PlayerExtraInfo(String playerId, boolean realName, boolean adult, int playerDuration) {
        this.playerId = playerId;
        this.realName = realName;
        this.adult = adult;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return realName;
    }

    public boolean getIsAdult() {
        return adult;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
