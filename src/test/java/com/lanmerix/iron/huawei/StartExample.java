package com.lanmerix.iron.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches IronActivity as Android's launcher does, plays the user's part (checks the
 * privacy box, taps agree) and the GL thread's part once, while the engine's
 * stand-in prints each call that it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Engine.clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(IronActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog clause = ShadowDialog.getLatestDialog();
        ((CheckBox) clause.findViewById(R.id.privacy)).setChecked(true);
        clause.findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ecRenderer renderer = IronActivity.mGLView.mRenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, IronActivity.GetGameViewWidth(), IronActivity.GetGameViewHeight());
        renderer.onDrawFrame(null);
    }
}
