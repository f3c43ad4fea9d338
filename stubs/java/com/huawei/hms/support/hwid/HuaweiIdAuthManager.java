package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Stand-in for HUAWEI ID sign-in (HMS Core is not served here). The account is read from the
 * sign-in page's result intent, as signInResult writes it; a result with no account fails.
 */
public class HuaweiIdAuthManager {
    public static final int SIGN_IN_CANCELLED = 2012;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /** The result intent of a sign-in page at which the player signed in. */
    public static Intent signInResult(String playerId, boolean realName, boolean adult, int playDuration) {
        return new Intent().putExtra("playerId", playerId).putExtra("isRealName", realName)
                .putExtra("isAdult", adult).putExtra("playerDuration", playDuration);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String playerId = data.getStringExtra("playerId");
        if (playerId == null) {
            return Task.failure(new ApiException(SIGN_IN_CANCELLED, "no account signed in"));
        }
        return Task.success(new AuthHuaweiId(new PlayerExtraInfo(playerId, data.getBooleanExtra("isRealName", false),
                data.getBooleanExtra("isAdult", false), data.getIntExtra("playerDuration", 0))));
    }
}
