/*
 * Checks the calls that the game's network jobs make against a local StudioServer, which answers
 * from a Properties object and records each request as "METHOD path body". Each test sets the
 * properties, starts the game and a job, then reads the engine calls or the recorded request. The
 * server is started before and stopped after each test.
 */
package com.lanmerix.iron.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.lanmerix.iron.huawei.ad.RewardVideo;
import com.lanmerix.lib.ecNative;

import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * The server keeps this same object, so properties set inside a test shape its answer even
     * though the server was built first.
     */
    private final Properties settings = new Properties();
    private StudioServer server;

    @Before
    public void startServer() throws Exception {
        server = new StudioServer(settings);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The last three calls, once the support check has sent its cd to the engine. */
    private static List<String> supportCalls() throws Exception {
        // Polls up to 100 times, 100 ms apart (about ten seconds), because the support check
        // answers the engine from another thread.
        for (int i = 0; i < 100; i++) {
            List<String> calls = Engine.calls();
            // nativeSetRewardedCD is the last of the three support calls, so its arrival means the
            // other two are in place before it.
            if (calls.get(calls.size() - 1).startsWith("nativeSetRewardedCD")) {
                return calls.subList(calls.size() - 3, calls.size());
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no cd reached the engine");
    }

    @Test
    public void theSupportAnswerReachesTheEngine() throws Exception {
        settings.setProperty("support", "true");
        settings.setProperty("limit", "6");
        settings.setProperty("cd", "30");
        IronActivity activity = Engine.startGame();
        IronActivity.CheckRewardedVideoSupport();

        assertEquals(List.of("nativeSetRewardedVideoSupport true", "nativeSetRewardedTimes 6", "nativeSetRewardedCD 30"),
                supportCalls());
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The query carries version 11, the device's Android ID, the uid engine-device-1 and the
        // SDK level, and the trailing space stands for an empty body.
        assertEquals("GET /ad_video_support/huawei/?version=11&id=" + androidId + "&uid=engine-device-1&os="
                + Build.VERSION.SDK_INT + " ", server.takeRequest());
    }

    @Test
    public void aBadAnswerGivesTheDefaults() throws Exception {
        // Status 500 gives the defaults false, 4 and 60, even though the answer also says support
        // is true.
        settings.setProperty("status", "500");
        settings.setProperty("support", "true");
        Engine.startGame();
        RewardVideo.CheckRewardedVideoSupport();
        assertEquals(List.of("nativeSetRewardedVideoSupport false", "nativeSetRewardedTimes 4", "nativeSetRewardedCD 60"),
                supportCalls());
    }

    @Test
    public void httpRequestPostsTheBody() throws Exception {
        Engine.startGame();
        ecNative.HttpRequest("https://api.gamestudio.example/report?player=7", "score=1200&map=3");
        // Although the URL names another host, the request reaches the local server as a POST with
        // the path, query and body unchanged.
        assertEquals("POST /report?player=7 score=1200&map=3", server.takeRequest());
    }
}
