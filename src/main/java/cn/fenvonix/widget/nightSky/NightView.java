/*
 * Hosts an OpenGL ES 2.0 surface and acts as its own renderer, drawing a night-sky scene of
 * blinking stars, a meteor and a NightLight each frame. The scene objects are built in
 * onSurfaceCreated on the GL thread and drawn in onDrawFrame; the null checks cover any field that
 * has not been assigned. Pause and resume are forwarded to the objects after the GL thread itself
 * has been paused or resumed.
 */
package cn.fenvonix.widget.nightSky;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NightView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public NightView(Context context) {
        this(context, null);
    }

    public NightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRenderer(context, attrs);
    }

    private void setupRenderer(Context context, AttributeSet attrs) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0;
        // without it no renderer is set and the view draws nothing.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        if (supportsEs2) {
            setEGLContextClientVersion(2);
            setRenderer(this);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    // OpenGL
    @Override
    public void onDrawFrame(GL10 gl) {
        //Clear Screen And Depth Buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Because this follows glClear, the colour takes effect from the next frame's clear, and
        // the first frame is cleared with the default colour.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

        if (nightLight != null) {
            nightLight.draw();
        }
        if (starsBlink != null) {
            starsBlink.draw();
        }
        if (meteor != null) {
            meteor.draw();
        }
        if (cubicCone != null) {
            cubicCone.draw();
        }
    }

    @Override
    public void onPause() {
        // super.onPause pauses the GL thread first; StarsBlink ignores the call, while Meteor
        // stops drawing until onResume.
        super.onPause();
        if (starsBlink != null) {
            starsBlink.onPause();
        }
        if (meteor != null) {
            meteor.onPause();
        }
        if (nightLight != null) {
            nightLight.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (starsBlink != null) {
            starsBlink.onResume();
        }
        if (meteor != null) {
            meteor.onResume();
        }
        if (nightLight != null) {
            nightLight.onResume();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Maps clip space -1..1 onto the whole surface, so the objects' coordinates stretch with
        // the view's aspect ratio.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        //GLES20.GL_ONE_MINUS_SRC_ALPHA 与 surface默认的alpha叠加。
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Each object is created again with every new surface, as its programs belong to the GL
        // context, which is new too.
        starsBlink = new StarsBlink(0.0f, 40, this);
        meteor = new Meteor(this);
        nightLight = new NightLight(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private StarsBlink starsBlink;
    private Meteor meteor;
    private NightLight nightLight;
    private CubicCone cubicCone;
}
