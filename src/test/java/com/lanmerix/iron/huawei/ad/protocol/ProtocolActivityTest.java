/*
 * Checks ProtocolActivity, which the game's SDK start opens over IronActivity to ask for agreement
 * and permissions. openProtocol launches the game, takes the intent it started and builds the
 * protocol screen from it, and press clicks a button of the latest alert dialog and runs what that
 * click posts. Agreeing and granting the permissions finishes only the protocol screen; refusing
 * or cancelling finishes both screens; and a stored agreement skips the dialog altogether.
 */
package com.lanmerix.iron.huawei.ad.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanmerix.iron.huawei.Engine;
import com.lanmerix.iron.huawei.IronActivity;
import com.lanmerix.iron.huawei.ad.PermissionUtil;
import com.lanmerix.iron.huawei.ad.SharedInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {
    private IronActivity game;

    /** Launches the game and opens the protocol screen that its SDK init started over it. */
    private ProtocolActivity openProtocol() throws Exception {
        game = Engine.launch().get();
        Intent started = shadowOf(game).getNextStartedActivity();
        // The game's first launch must start the protocol screen; a stored agreement would leave
        // no such intent.
        assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
        Engine.idle();
        return protocol;
    }

    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted before the test reads the outcome.
        Engine.idle();
    }

    @Test
    public void agreeingAndGrantingThePermissionsLeadsBackToTheGame() throws Exception {
        ProtocolActivity protocol = openProtocol();
        press(DialogInterface.BUTTON_POSITIVE);
        // Agreeing is stored first, and then the permissions in PermissionUtil.PERMISSIONS are
        // requested; the screen stays open until they are answered.
        assertTrue(SharedInfoService.getInstance(protocol).getIsAgreeProtocol());
        assertArrayEquals(PermissionUtil.PERMISSIONS, shadowOf(protocol).getLastRequestedPermission().requestedPermissions);
        assertFalse(protocol.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.PERMISSIONS);
        protocol.onRequestPermissionsResult(0, PermissionUtil.PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once both permissions come back granted, only the protocol screen finishes and the game
        // keeps running.
        assertTrue(protocol.isFinishing());
        assertFalse(game.isFinishing());

        shadowOf(game).clearNextStartedActivities();
        IronActivity next = Engine.launch().get();
        // A later launch finds the stored agreement and starts no protocol screen.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void cancelOrClosingTheDialogEndsBothActivities() throws Exception {
        ProtocolActivity protocol = openProtocol();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(protocol.isFinishing());
        assertTrue(game.isFinishing());
        // Cancel stores no agreement and finishes both screens.
        assertFalse(SharedInfoService.getInstance(protocol).getIsAgreeProtocol());

        protocol = openProtocol();
        // Cancelling the dialog, as by the back key, counts as a refusal and also finishes both
        // screens.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Engine.idle();
        assertTrue(protocol.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void anAgreedProtocolGoesStraightToTheGame() {
        SharedInfoService.getInstance(RuntimeEnvironment.getApplication()).setIsAgreeProtocol(true);
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // With the agreement stored, the screen starts IronActivity and finishes without showing a
        // dialog.
        assertEquals(IronActivity.class.getName(), shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
        assertTrue(protocol.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
