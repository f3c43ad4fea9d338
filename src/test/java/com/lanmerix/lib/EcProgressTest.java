/*
 * Checks that ecProgress's static calls, made from a thread other than the main one as the engine
 * does, show a ProgressDialog, set its progress and hide it.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.lanmerix.iron.huawei.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EcProgressTest {
    /** The engine calls ecProgress from its own thread. */
    private static void fromTheEngine(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        // Joining first and then idling runs the dialog work the call posted to the main thread
        // before the test reads the dialog.
        engine.join();
        Engine.idle();
    }

    @Test
    public void theProgressDialogIsShownSetAndHidden() throws Exception {
        Engine.startGame();
        fromTheEngine(ecProgress::static_ShowProgress);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        fromTheEngine(() -> ecProgress.static_SetProgress(40));
        // The value given to static_SetProgress becomes the dialog's progress unchanged.
        assertEquals(40, dialog.getProgress());
        fromTheEngine(ecProgress::static_HideProgress);
        assertFalse(dialog.isShowing());
    }
}
