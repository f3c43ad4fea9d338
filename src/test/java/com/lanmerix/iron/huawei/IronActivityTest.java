/*
 * Drives IronActivity under Robolectric through its start, privacy clause, renderer, input,
 * lifecycle, messages and keyboard, and checks what reaches the engine as the text calls returned
 * by Engine.calls(). Engine.launch() builds the activity, Engine.answerClause(boxTicked, buttonId)
 * sets the privacy box and presses a button, and Engine.startGame() returns an activity already
 * past the clause. IronActivity.mGLView, ecRenderer.isAppRunning and IronActivity.login are
 * static, so tests read and set them directly. Several checks take calls.subList(1, ...) to skip
 * the leading nativeSetPaths call that agreeing produces.
 */
package com.lanmerix.iron.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.jos.games.buoy.BuoyClient;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IronActivityTest {
    @Test
    public void agreeingWithThePrivacyBoxCheckedShowsTheGameView() throws Exception {
        IronActivity activity = Engine.launch().get();
        // Ticks the box and presses agree, the one combination that closes the clause and builds
        // the game view.
        Dialog clause = Engine.answerClause(true, R.id.agree);

        assertFalse(clause.isShowing());
        String dataDir = activity.getApplicationInfo().dataDir;
        // Agreeing sends exactly one call, with the app's data directory and the region CN; no
        // render or init call comes before the renderer runs.
        assertEquals(Arrays.asList("nativeSetPaths " + dataDir + " CN"), Engine.calls());
        ConstraintLayout mainLayout = activity.findViewById(R.id.mainLayout);
        assertSame(mainLayout, IronActivity.mGLView.getParent());
        // The GL view is added under the fixed id 100, so it can be found by that id as well as
        // through the static field.
        assertSame(IronActivity.mGLView, activity.findViewById(100));
        assertNotNull(IronActivity.mGLView.mRenderer);
        // The reported width equals the layout's own width and is positive, so the view has been
        // measured and laid out by this point.
        assertEquals(mainLayout.getWidth(), IronActivity.GetGameViewWidth());
        assertTrue(IronActivity.GetGameViewWidth() > 0);
    }

    @Test
    public void disagreeFinishesAndAgreeWithoutTheBoxLeavesTheDialogOpen() throws Exception {
        IronActivity activity = Engine.launch().get();
        // With the box unticked, agree neither closes the dialog nor creates the GL view.
        Dialog clause = Engine.answerClause(false, R.id.agree);
        assertTrue(clause.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(null, IronActivity.mGLView);

        // Disagree finishes the activity even with the box ticked, and sends nothing to the
        // engine.
        Engine.answerClause(true, R.id.disagree);
        assertTrue(activity.isFinishing());
        assertTrue(Engine.calls().isEmpty());
    }

    @Test
    public void theNextStartSkipsTheAgreedClause() throws Exception {
        // The first start stores the agreement, so the second launch below builds the game view
        // without asking again.
        Engine.startGame();
        Engine.launch();
        assertNotNull(IronActivity.mGLView);
        assertTrue(Engine.calls().get(0).startsWith("nativeSetPaths "));
        // Only one clause dialog appears across both launches, while the second launch still sends
        // nativeSetPaths first.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.privacy) != null).count());
    }

    @Test
    public void onlyANonHuaweiDeviceGetsTheWarning() throws Exception {
        Engine.startGame();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Robolectric's default brand is not HUAWEI, so the first start shows this warning text.
        assertEquals("您的设备不是华为品牌，可能出现不可预期的问题。",
                ((ShadowAlertDialog) Shadow.extract(warning)).getMessage().toString());

        ShadowBuild.setBrand("HUAWEI");
        // Clearing the recorded dialogs makes a null latest dialog mean that the HUAWEI launch
        // showed no warning.
        ShadowAlertDialog.reset();
        Engine.launch();
        assertNotNull(IronActivity.mGLView);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theRendererInitsOnceAndRendersOnlyWhileTheAppRuns() throws Exception {
        Engine.startGame();
        Engine.calls();
        ecRenderer renderer = IronActivity.mGLView.mRenderer;
        renderer.onSurfaceCreated(null, null);
        // A second onSurfaceCreated adds no second nativeInit.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        ecRenderer.isAppRunning = false;
        // With isAppRunning false, this frame adds no nativeRender, so exactly one render appears.
        renderer.onDrawFrame(null);

        int w = IronActivity.GetGameViewWidth(), h = IronActivity.GetGameViewHeight();
        List<String> calls = Engine.calls();
        // nativeInit takes the game view's width and height, then false.
        assertEquals(Arrays.asList("nativeInit " + w + " " + h + " false", "nativeResize 640 360", "nativeRender"),
                calls.subList(1, calls.size()));
    }

    @Test
    public void touchesScrollAndTheBackKeyReachTheEngine() throws Exception {
        IronActivity activity = Engine.startGame();
        long now = SystemClock.uptimeMillis();
        // A down at (10, 20) becomes "nativeTouch 0 10.0 20.0 1" and the up at (11, 21) becomes
        // "nativeTouch 1 11.0 21.0 0".
        IronActivity.mGLView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        IronActivity.mGLView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 11f, 21f, 0));

        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        // A single mouse pointer from a mouse source, with a vertical scroll of -1, is forwarded
        // as nativeMouseScrollWheel -1.0.
        MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        assertTrue(activity.onGenericMotionEvent(scroll));

        KeyEvent back = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        // A long-press back (repeat count 1, FLAG_LONG_PRESS) is consumed yet adds no second
        // nativeDeviceBackKey, and the activity keeps running.
        KeyEvent longBack = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0,
                KeyEvent.FLAG_LONG_PRESS);
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, longBack));

        List<String> calls = Engine.calls();
        assertEquals(Arrays.asList("nativeTouch 0 10.0 20.0 1", "nativeTouch 1 11.0 21.0 0",
                "nativeMouseScrollWheel -1.0", "nativeDeviceBackKey"), calls.subList(1, calls.size()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachTheEngineUnlessASignInIsPending() throws Exception {
        ActivityController<IronActivity> controller = Engine.launch();
        Engine.answerClause(true, R.id.agree);
        // The buoy client is reached by reflection through the private mSdkLogInApp field.
        BuoyClient buoy = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "mSdkLogInApp"), "buoyClient");
        // Pausing clears isAppRunning and hides the buoy, and resuming sets and shows both again.
        controller.pause();
        assertFalse(ecRenderer.isAppRunning);
        assertFalse(buoy.isShown());
        controller.resume();
        assertTrue(ecRenderer.isAppRunning);
        assertTrue(buoy.isShown());
        IronActivity.login = false;
        // With login false, this pause sends no nativePause, so only one pause and resume pair is
        // recorded.
        controller.pause();

        List<String> calls = Engine.calls();
        assertEquals(Arrays.asList("nativePause", "nativeResume"), calls.subList(1, calls.size()));
    }

    @Test
    public void messagesShowAndThePrivacyNoticeShowsOnce() throws Exception {
        IronActivity activity = Engine.startGame();
        // The engine calls from its own (GL) thread.
        Thread engine = new Thread(() -> activity.showMessage("存档已同步"));
        // Joining the thread and then idling runs the toast that showMessage posted to the main
        // thread.
        engine.start();
        engine.join();
        Engine.idle();
        assertEquals("存档已同步", ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.callInstanceMethod(activity, "ShowPrivacyInfo");
        // The second ShowPrivacyInfo shows no toast: the count of 2 is the message toast plus a
        // single privacy toast.
        ReflectionHelpers.callInstanceMethod(activity, "ShowPrivacyInfo");
        Engine.idle();
        assertEquals("请从游戏设置界面查看隐私政策！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theKeyboardShowsTheGameTextAndEditsReachTheEngine() throws Exception {
        IronActivity activity = Engine.startGame();
        EditText input = activity.findViewById(R.id.editText1);
        // OpenKeyboard is private, so it is called by reflection; it shows the box filled with the
        // given text.
        ReflectionHelpers.callInstanceMethod(activity, "OpenKeyboard",
                ReflectionHelpers.ClassParameter.from(String.class, "坦克"));
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("坦克", input.getText().toString());
        // The queued update reads the box when the GL thread runs it, so that runs before the edit.
        Engine.calls();
        input.setText("坦克兵");
        // Closing the keyboard after the edit sends the box's new text, which idling delivers as a
        // second nativeEditBoxChanged.
        activity.CloseKeyboard();
        Engine.idle();

        List<String> calls = Engine.calls();
        assertEquals(Arrays.asList("nativeEditBoxChanged 坦克", "nativeEditBoxChanged 坦克兵"), calls.subList(1, calls.size()));

        // A new, empty field shows no earlier text, and typing starts from nothing.
        ReflectionHelpers.callInstanceMethod(activity, "OpenKeyboard",
                ReflectionHelpers.ClassParameter.from(String.class, ""));
        // Opening with an empty string clears the text left by the earlier edit.
        assertEquals("", input.getText().toString());
        Engine.calls();
        input.append("x");
        calls = Engine.calls();
        // Appending "x" sends only "x", which shows the box started empty.
        assertEquals("nativeEditBoxChanged x", calls.get(calls.size() - 1));
    }
}
