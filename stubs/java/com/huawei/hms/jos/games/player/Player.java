package com.huawei.hms.jos.games.player;

/** Stand-in for a HUAWEI games player (HMS Core is not served here). */
public class Player {
    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
