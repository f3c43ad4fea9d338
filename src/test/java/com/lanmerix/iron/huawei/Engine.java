package com.lanmerix.iron.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.lanmerix.iron.huawei.sdk.IAPurchase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's and the engine's parts: launches the game, answers the clause dialog, and reads
 * what the engine's stand-in (stubs/native) received, one line a call, in the file that
 * IRON_ENGINE_LOG names.
 */
public final class Engine {
    private static final Path LOG = Paths.get(System.getenv().getOrDefault("IRON_ENGINE_LOG", "target/engine.log"));

    private Engine() {
    }

    /**
     * Launches IronActivity as the launcher does, in what stands for a new process: the statics
     * that a real process starts without are cleared first, and so is the engine's log.
     */
    public static ActivityController<IronActivity> launch() throws IOException {
        IronActivity.mGLView = null;
        IronActivity.login = true;
        IronActivity.loginBtn = true;
        ecRenderer.isAppRunning = false;
        ReflectionHelpers.setStaticField(IronActivity.class, "SHOW_PRIVACY", false);
        ReflectionHelpers.setStaticField(IAPurchase.class, "mIAPurchase", null);
        Files.write(LOG, new byte[0]);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<IronActivity> controller = Robolectric.buildActivity(IronActivity.class, launcher).setup();
        idle();
        return controller;
    }

    /** Answers the clause dialog with the privacy box checked or not, and the button given. */
    public static Dialog answerClause(boolean privacyChecked, int button) {
        Dialog clause = ShadowDialog.getLatestDialog();
        ((CheckBox) clause.findViewById(R.id.privacy)).setChecked(privacyChecked);
        clause.findViewById(button).performClick();
        idle();
        return clause;
    }

    /** Launches the game and agrees to the clause with the box checked, so the game view shows. */
    public static IronActivity startGame() throws IOException {
        IronActivity activity = launch().get();
        answerClause(true, R.id.agree);
        // The ads protocol screen that SDK init started over the game is not answered here.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the engine received, after the GL thread has run every event queued so far. */
    public static List<String> calls() throws IOException, InterruptedException {
        if (IronActivity.mGLView != null) {
            CountDownLatch done = new CountDownLatch(1);
            IronActivity.mGLView.queueEvent(done::countDown);
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the GL thread ran no event");
            }
        }
        return Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8) : Collections.emptyList();
    }
}
