/*
 * Sets up the game's GL surface and feeds touch input to the native renderer. On construction it
 * picks an RGBA8 config with 16-bit depth on emulators, and an ES 3 context when the device
 * reports ES 3 support, otherwise ES 2. SetActivity must be called before SetRenderer, which
 * builds an ecRenderer bound to that activity and installs it. Touches are then queued as
 * Runnables, so ecRenderer.onTouch runs on the GL thread rather than the UI thread. The class also
 * declares two nested EGL helpers: a context factory that asks for client version 3, and an RGB565
 * multisample config chooser.
 */
package com.lanmerix.iron.huawei;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A view container where OpenGL ES graphics can be drawn on screen. This view
 * can also be used to capture touch events, such as a user interacting with
 * drawn objects.
 */
public class ecGLSurfaceView extends GLSurfaceView {
	/**
	 * Created by SetRenderer; the queued touch Runnables dereference it on the GL thread.
	 */
	ecRenderer mRenderer;


    /**
     * When false, init requests an ES 2 context whatever the device supports.
     */
    static final boolean USE_OPEN_GL_ES_3 = true;

    public ecGLSurfaceView(Context context) {
        this(context, null);
    }

    public ecGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits, so a device reporting 3.2
     * (0x30002) passes and one reporting 2.0 (0x20000) does not; a null ActivityManager yields
     * false.
     */
    private boolean isSupportES3(Context context) {
        boolean es3 = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
            es3 = configurationInfo.reqGlEsVersion >= 0x30000;
        }

        return es3;
    }

    /**
     * Must run before setRenderer, because GLSurfaceView rejects config-chooser and client-version
     * changes once a renderer is set.
     */
    private void init(Context context) {
        // On emulators, pick an EGLConfig with RGBA8 color, 16-bit depth and no stencil.
        if (isAndroidEmulator()) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        if (USE_OPEN_GL_ES_3 && isSupportES3(context)) {
            // For OpenGL ES 3.0.
            setEGLContextClientVersion(3);
        } else {
            // For OpenGL ES 2.0.
            setEGLContextClientVersion(2);

        }
    }

    private IronActivity mIronActivity;
    /**
     * Stores the activity that SetRenderer later hands to the new ecRenderer; if this is not
     * called first, the renderer receives null.
     */
    public void SetActivity(IronActivity activity) {
    	mIronActivity = activity;
	}

	/**
	 * The ecRenderer constructor reads the game view size and cutout flag from IronActivity, and
	 * setRenderer then starts the GL thread.
	 */
	public void SetRenderer() {
        mRenderer = new ecRenderer();
        mRenderer.SetActivity(mIronActivity);
        setRenderer(mRenderer);
    }

	/**
	 * Matches product names such as "sdk", "google_sdk" or "sdk_gphone_x86"; a null product counts
	 * as a real device.
	 */
	private static boolean isAndroidEmulator() {
        String product = Build.PRODUCT;
        boolean isEmulator = false;
        if (product != null) {
        	isEmulator = product.equals("sdk") || product.contains("_sdk") ||
                               product.contains("sdk_");
        }
        return isEmulator;
    }

    /**
     * onTouchEvent calls this for every handled action, which runs any click listener and sends
     * the accessibility click event.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Touches are forwarded to the renderer on the GL thread.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action drops the pointer-index bits, and shifting the raw action right by
        // ACTION_POINTER_INDEX_SHIFT recovers them; for example, a second finger going down gives
        // ACTION_POINTER_DOWN with pointerIndex 1.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final int pointerCount = event.getPointerCount();
        final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                performClick();
                final float x = event.getX(0);
                final float y = event.getY(0);
                // x and y are copied into finals so the Runnable carries this event's values,
                // because the MotionEvent may be recycled after this method returns.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The renderer receives action code 0 for down, 1 for up and 2 for move;
                        // the last argument is 1 only here, for the first finger going down.
                        mRenderer.onTouch(0, x, y, 1);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_UP: {
                performClick();
                final float x = event.getX(0);
                final float y = event.getY(0);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(1, x, y, 0);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                performClick();
                // One move event is queued per active pointer, each with last argument 0, so the
                // renderer gets no index to tell the pointers apart.
                for (int i = 0; i < pointerCount; i++) {
                    final float x = event.getX(i);
                    final float y = event.getY(i);
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.onTouch(2, x, y, 0);
                        }
                    });
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                performClick();
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(0, x, y, 0);
                    }
                });
                break;
            }
            // ACTION_OUTSIDE shares the pointer-up path and is reported as an up (1) at the
            // indexed pointer.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP: {
                performClick();
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.onTouch(1, x, y, 0);
                    }
                });
                break;
            }
            default:
                break;
        }
        // Returning true claims the whole gesture, so later move and up events keep arriving here.
        return true;
    }

    /**
     * Requests a client-version-3 context through EGL's client-version attribute key, with no
     * shared context.
     */
    private static class ContextFactory implements EGLContextFactory {

        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {

            egl.eglDestroyContext(display, context);
        }
    }


    /**
     * Chooses an RGB565 config with OpenGL ES 2.0 rendering, 4 samples,
     * 16-bit depth and no stencil.
     */
    public static class ConfigChooser implements EGLConfigChooser {

        /**
         * EGL's renderable-type bit for OpenGL ES 2.0.
         */
        static private int EGL_OPENGL_ES2_BIT = 4;

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] configSpec = {
                    EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6,
                    EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_SAMPLES, 4,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };
            int[] value = new int[1];
            // The first call passes a null array to learn how many configs match, and the second
            // fills an array of exactly that size; the first match is returned.
            egl.eglChooseConfig(display, configSpec, null, 0, value);
            final int numConfigs = value[0];
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, value);
            return configs[0];
        }
    }
}
