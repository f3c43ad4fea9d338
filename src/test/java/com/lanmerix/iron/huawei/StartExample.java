package com.lanmerix.iron.huawei;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches IronActivity as Android's launcher does, plays the user's part (checks the
 * privacy box, taps agree) and the GL thread's part once, while the engine's stand-in prints each
 * call that it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Engine.launch();
        Engine.answerClause(true, R.id.agree);

        ecRenderer renderer = IronActivity.mGLView.mRenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, IronActivity.GetGameViewWidth(), IronActivity.GetGameViewHeight());
        renderer.onDrawFrame(null);
    }
}
