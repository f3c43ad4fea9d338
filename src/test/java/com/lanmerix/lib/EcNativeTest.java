/*
 * Checks ecNative's static entry points as the engine uses them: background music and effects,
 * stored settings read from SharedPreferences with their defaults, the daily play-time reset, the
 * agreement switch that starts the SDKs, and the actions it passes to the running activity. Each
 * test starts the game first, because these calls act through the running activity and its stored
 * preferences. Files missing from ShadowMediaPlayer's info provider stand for tracks that cannot
 * be found.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.lanmerix.iron.huawei.Engine;
import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.iron.huawei.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EcNativeTest {
    /**
     * Opens one of the app's named preference files, so a test can seed or read the values
     * ecNative keeps there.
     */
    private static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void musicAndEffectsPlayPauseInTheBackgroundAndResume() throws Exception {
        // Gives every source a 60-second length, so the music can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<IronActivity> controller = Engine.launch();
        Engine.answerClause(true, R.id.agree);
        ecNative.preloadBackgroundMusic("music/theme.ogg");
        ecNative.playBackgroundMusic(true);
        Engine.idle();
        MediaPlayer music = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(ecNative.class, "backgroundMusicPlayer"), "mBackgroundMediaPlayer");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        // An effect that plays returns a non-zero id; a missing effect returns 0.
        assertNotEquals(0, ecNative.playEffect("music/theme.ogg", false));

        // The activity's pause stops the music, and its resume restarts it.
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());
        ecNative.pauseBackgroundMusic();
        controller.pause();
        controller.resume();
        // Music that the engine paused itself stays paused through the activity's pause and
        // resume, until resumeBackgroundMusic plays it again.
        assertFalse(music.isPlaying());
        ecNative.resumeBackgroundMusic();
        assertTrue(music.isPlaying());
    }

    @Test
    public void volumesAreClampedAndAMissingTrackPlaysNothing() throws Exception {
        Engine.startGame();
        // The volume is 0.0 while no track is loaded.
        assertEquals(0.0f, ecNative.getBackgroundMusicVolume(), 0);
        ecNative.preloadBackgroundMusic("music/missing.ogg");
        ecNative.playBackgroundMusic(false);
        // Setting volumes after a missing track has been loaded must not throw.
        ecNative.setBackgroundMusicVolume(1.3f);
        ecNative.setEffectsVolume(1.3f);
        // Effect volume is clamped to the range 0 to 1, so 1.3 reads 1.0 and -0.2 reads 0.0.
        assertEquals(1.0f, ecNative.getEffectsVolume(), 0);
        ecNative.setEffectsVolume(-0.2f);
        assertEquals(0.0f, ecNative.getEffectsVolume(), 0);
        assertEquals(0, ecNative.playEffect("sound/missing.ogg", false));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ecNative.preloadBackgroundMusic("music/theme.ogg");
        // After a track is loaded the music volume reads 1.0, and -0.2 is clamped to 0.0.
        assertEquals(1.0f, ecNative.getBackgroundMusicVolume(), 0);
        ecNative.setBackgroundMusicVolume(-0.2f);
        assertEquals(0.0f, ecNative.getBackgroundMusicVolume(), 0);
    }

    @Test
    public void storedSettingsAndTheirDefaults() throws Exception {
        Engine.startGame();
        assertEquals(0, ecNative.GetScreenHorizontal());
        preferences("screen_zoom").edit().putInt("horizontal", -1).putInt("vertical", 7).commit();
        // A stored horizontal value of -1 reads as 0, while a vertical value of 7 is returned
        // unchanged.
        assertEquals(0, ecNative.GetScreenHorizontal());
        assertEquals(7, ecNative.GetScreenVertical());

        // The identity status is 1 when nothing has been stored.
        assertEquals(1, ecNative.GetIdentityStatus());
        ecNative.SetIdentityStatus(2);
        assertEquals(2, ecNative.GetIdentityStatus());

        // The graphics info is stored under info, pkm, notch and cpu in the graphicInfo file.
        ecNative.writeGraphicInfo(1, 1, 0, 0, 0, 1);
        SharedPreferences graphics = preferences("graphicInfo");
        assertTrue(graphics.getBoolean("info", false));
        assertEquals(1, graphics.getInt("pkm", 0));
        assertFalse(graphics.getBoolean("notch", true));
        assertNotNull(graphics.getString("cpu", null));
        // Robolectric's default locale is en-US, so the region reads US.
        assertEquals("US", ecNative.GetLocal());
    }

    @Test
    public void theDayChangeResetsThePlayTimeOnlyWhenTheDayAdvances() throws Exception {
        Engine.startGame();
        assertEquals(0L, (long) ecNative.GetPlayDay());
        // Today counts whole days since the epoch, in milliseconds divided by 86400000.
        long today = new Date().getTime() / (24 * 60 * 60 * 1000);
        ecNative.SetPlayTime(50);
        // With no stored day, the first check stores today and resets the play time from 50 to 0.
        ecNative.isNextDay();
        assertEquals(today, (long) ecNative.GetPlayDay());
        assertEquals(0, ecNative.GetPlayTime());

        ecNative.SetPlayTime(50);
        ecNative.isNextDay();
        ecNative.SetPlayDay(today + 1);
        // A stored day ahead of today is not an advance, so both the play time of 50 and the day
        // today + 1 stay.
        ecNative.isNextDay();
        assertEquals(50, ecNative.GetPlayTime());
        assertEquals(today + 1, (long) ecNative.GetPlayDay());
    }

    @Test
    public void agreeingStartsTheSdksThatAnUnagreedStartLeftOff() throws Exception {
        // Storing a refusal makes the launch skip the SDK start, so mSdkLogInApp stays null.
        preferences("agreement").edit().putBoolean("agree", false).commit();
        IronActivity activity = Engine.launch().get();
        assertNull(ReflectionHelpers.getField(activity, "mSdkLogInApp"));
        assertFalse(ecNative.GetAgreementStatus());

        ecNative.SetAgreementStatus(true);
        // Agreeing posts the SDK start to the main thread, so it takes effect only after idling.
        Engine.idle();
        assertNotNull(ReflectionHelpers.getField(activity, "mSdkLogInApp"));
        assertTrue(ecNative.GetAgreementStatus());
    }

    @Test
    public void websiteMailAndExitGoThroughTheActivity() throws Exception {
        IronActivity activity = Engine.startGame();
        ecNative.showWebsite("https://localhost/news");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://localhost/news", web.getDataString());

        // The mail starts with two blank lines and device info, including the game view's size,
        // and ends with the app name, the app id and the given extra text.
        ecNative.MailToUs("save 3");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@studio.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("\n\n------Device Info------\nDisplay Info: "
                + IronActivity.GetGameViewWidth() + " x " + IronActivity.GetGameViewHeight() + "\nAndroid Version: "));
        assertTrue(body, body.endsWith("\nApp Name: 钢铁命令\nApp ID: com.lanmerix.iron.huawei\nExtra: save 3"));

        ecNative.JavaExit();
        // JavaExit finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
