package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for HUAWEI's players client (HMS Core is not served here), for one signed-in account. */
public class PlayersClient {
    private final AuthHuaweiId account;

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Task.success(new Player(account.getPlayerInfo().getPlayerId()));
    }

    /** Answers the event's JSON, which holds its transaction id. */
    public Task<String> submitPlayerEvent(String playerId, String transactionId, String eventType) {
        try {
            return Task.success(new JSONObject().put("transactionId", transactionId)
                    .put("playerId", playerId).put("eventType", eventType).toString());
        } catch (JSONException e) {
            return Task.failure(e);
        }
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        return Task.success(account.getPlayerInfo());
    }
}
