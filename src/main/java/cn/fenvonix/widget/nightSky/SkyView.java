/*
 * A GLSurfaceView that hands rendering to a MainRender holding a stars scene and gives that
 * renderer the first chance at touch events. The renderer object exists from construction, but it
 * is attached to the view only when the device reports OpenGL ES 2.0.
 */
package cn.fenvonix.widget.nightSky;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.fenvonix.widget.nightSky.stars.StarsSceneRender;

public class SkyView extends GLSurfaceView {

    public SkyView(Context context) {
        this(context, null);
    }

    public SkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new MainRender();
        setupRenderer(context, attrs);
    }


    private void addStarsScene() {
        if (renderer != null) {
            renderer.addSceneRender(new StarsSceneRender());
        }
    }

    private void setupRenderer(Context context, AttributeSet attrs) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        // Without ES 2.0 support nothing is attached or added, yet touch events still reach the
        // renderer.
        if (supportsEs2) {
            setEGLContextClientVersion(2);
            addStarsScene();
            setRenderer(renderer);
            renderer.setView(this);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the default view handling only when the renderer reports the event as
        // unhandled.
        boolean eventHandled = renderer.onTouchEvent(event);
        if (!eventHandled) {
            eventHandled = super.onTouchEvent(event);
        }
        return eventHandled;
    }

    private MainRender renderer;
}
