/*
 * Renders the night-sky scene through the BaseRender callbacks. setView must come before
 * onSurfaceCreated, which builds a dim layer of 1000 size-1 stars, a bright layer of 500 size-2
 * stars and a cube from that view. It also sets the clear colour and the camera at z = 3. Each
 * frame places the light at (lightX, 0, 1.5) and draws both star layers and then the cube.
 */
package cn.fenvonix.widget.nightSky.stars;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import cn.fenvonix.widget.nightSky.BaseRender;
import cn.fenvonix.widget.nightSky.Constant;
import cn.fenvonix.widget.nightSky.MatrixState;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StarsSceneRender implements BaseRender {

    private GLSurfaceView surfaceView;
    Cube cube;
    private Light light;
    Stars dimStars;
    private Stars brightStars;
    /**
     * Read each frame as the light's x coordinate.
     */
    float lightX = -4;
    @Override
    public void onDrawFrame(GL10 gl) {

        //设置光源位置
        MatrixState.setLightLocation(lightX, 0, 1.5f);
        // Each push/pop pair keeps matrix changes made while drawing from leaking into the next
        // object.
        MatrixState.pushMatrix();
        dimStars.drawSelf();
        brightStars.drawSelf();
        MatrixState.popMatrix();
        MatrixState.pushMatrix();
        cube.drawSelf();
        MatrixState.popMatrix();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 计算 GLSurfaceView 的宽高比
        Constant.ratio = (float) width / height;
        Constant.UNIT_SIZE = Constant.ratio;
        //设置透视投影
        MatrixState.setProjectFrustum(-1, 1, -1, 1, 1f, 10);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        //设置屏幕背景色RGBA
        GLES20.glClearColor(0.02f, 0.05f, 0.2f, 1.0f);
        //创建星空和立方体
        dimStars = new Stars(1.0f, 0, 1000, surfaceView);
        brightStars = new Stars(2, 0, 500, surfaceView);
        cube = new Cube(surfaceView);
        //设置摄像机
        MatrixState.setCamera(0, 0, 3f, 0f, 0f, 1, 0, 1, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves touch events unconsumed.
        return false;
    }

    @Override
    public void setView(GLSurfaceView view) {
        this.surfaceView = view;
    }
}
