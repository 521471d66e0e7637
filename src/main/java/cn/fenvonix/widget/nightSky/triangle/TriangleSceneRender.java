/*
 * Shows one triangle through a camera and a perspective projection. onSurfaceCreated builds the
 * Triangle and the view matrix, onSurfaceChanged sets the projection, and onDrawFrame combines the
 * two each frame before drawing.
 */
package cn.fenvonix.widget.nightSky.triangle;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import cn.fenvonix.widget.nightSky.BaseRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 只负责绘制 一个三角形
 *
 */
public class TriangleSceneRender implements BaseRender {

    private Triangle triangle;
    /**
     * 最终变换矩阵
     */
    private float[] mvpMatrix = new float[16];

    private float[] modelMatrix = new float[16];

    private float[] projectionMatrix = new float[16];
    private float[] viewMatrix = new float[16];


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not handled here; false leaves them to the caller.
        return false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        //计算变换矩阵
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        // mvpMatrix = projection × view; no model transform is applied, so the triangle stays at
        // its own coordinates.
        triangle.draw(mvpMatrix);


    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        //设置视窗大小及位置
        float ratio = (float) width / (float) height;
        Log.d("rbwidget", "ratio:" + ratio);
        // The bounds are fixed at -1..1 on both axes with near 1 and far 10, so the computed ratio
        // only reaches the log and not the projection.
        Matrix.frustumM(projectionMatrix, 0, -1f, 1f, -1f, 1f, 1f, 10);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Created here because Triangle compiles shaders, which needs the GL context available
        // from this callback on. The camera at z=1.01 looks toward -z, so the triangle at z=0 is
        // 1.01 away, just past the near plane of 1; a vertex at x=1 lands at about 1/1.01 ≈ 0.99
        // of the half-width.
        triangle = new Triangle();
        //令其处于窗口正中  摄像机位置、摄像机目标点、摄像机UP向量
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 1.01f, 0f, 0f, -5f, 0.0f, 1.0f, 0.0f);


    }

    @Override
    public void setView(GLSurfaceView mView) {

    }


}
