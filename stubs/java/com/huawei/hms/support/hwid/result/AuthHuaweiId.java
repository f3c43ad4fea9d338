package com.huawei.hms.support.hwid.result;

import com.huawei.hms.jos.games.player.PlayerExtraInfo;

/**
 * Stand-in for a signed-in HUAWEI ID (HMS Core is not served here): the player, with what the
 * player's extra info reports for the account.
 */
public class AuthHuaweiId {
    private final PlayerExtraInfo playerInfo;

    public AuthHuaweiId(PlayerExtraInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public PlayerExtraInfo getPlayerInfo() {
        return playerInfo;
    }
}
