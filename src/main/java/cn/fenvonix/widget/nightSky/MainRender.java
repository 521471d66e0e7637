/*
 * Composite renderer that forwards each GL surface callback to its registered BaseRender children
 * in registration order, after shared setup. Creation sets the clear color, depth test and face
 * culling and calls MatrixState.setInitStack before the children initialise; each resize sets the
 * full viewport first, and each frame clears color and depth first.
 */
package cn.fenvonix.widget.nightSky;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainRender implements BaseRender {

    public ArrayList<BaseRender> mListRender = new ArrayList<>();

    private void drawScenes(GL10 gl) {
        //清除颜色缓存与深度缓存
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        for (int i=0;i<mListRender.size();i++) {
            mListRender.get(i).onDrawFrame(gl);
        }

    }

    private void resizeScenes(GL10 gl, int width, int height) {

        //设置视窗大小及位置
        GLES20.glViewport(0, 0, width, height);

        for (int i=0;i<mListRender.size();i++) {
            mListRender.get(i).onSurfaceChanged(gl, width, height);
        }

    }

    private void initScenes(GL10 gl, EGLConfig config) {

        //设置清屏颜色
        GLES20.glClearColor(0.02f, 0.05f, 0.2f, 1.0f);
        //开启深度测试
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        //开启背面剪裁
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        //初始化变换矩阵
        MatrixState.setInitStack();


        for (int i=0;i<mListRender.size();i++) {
            mListRender.get(i).onSurfaceCreated(gl, config);
        }

    }

    /**
     * Renders added after onSurfaceCreated or setView have run do not receive those calls.
     */
    public void addSceneRender(BaseRender render) {
        mListRender.add(render);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawScenes(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resizeScenes(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initScenes(gl, config);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void removeSceneRender(BaseRender render) {
        mListRender.remove(render);
    }

    @Override
    public void setView(GLSurfaceView view) {
        // Passes the view only to the renders registered at this moment.
        for (int i=0;i<mListRender.size();i++) {
            mListRender.get(i).setView(view);
        }
    }
}
