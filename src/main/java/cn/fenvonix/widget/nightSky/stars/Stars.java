/*
 * Renders a layer of stars as GL point sprites scattered on a sphere of radius 10 around the
 * origin. The constructor stores the size and count, generates random positions, and then loads a
 * program from asset shader files. The same coordinates are uploaded a second time as normals.
 * drawSelf pushes the MVP and model matrices, the light and camera positions from MatrixState, the
 * point size and the colour, then draws starCount points. The GL calls need a current context on
 * the GL thread.
 */
package cn.fenvonix.widget.nightSky.stars;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import cn.fenvonix.widget.nightSky.MatrixState;
import cn.fenvonix.widget.nightSky.ShaderUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 星光闪闪的宇宙 演示点精灵
 */
public class Stars {

    int programId;
    String vertexSource;
    String fragmentSource;
    //传入到顶点着色器中的变换矩阵句柄
    int mvpMatrixHandle;
    //顶点位置
    int positionHandle;
    //点的尺寸句柄
    int pointSizeHandle;

    //用于渲染物体的存放顶点坐标信息的FloatBuffer
    private FloatBuffer vertexBuffer;
    //用于渲染物体的颜色信息
    private int colorHandle;
    private FloatBuffer normalBuffer;
    //顶点位置矩阵句柄
    private int mMatrixHandle;
    private int normalHandle;
    //光源位置的句柄
    private int lightLocationHandle;
    //观察者位置的句柄
    private int cameraHandle;


    //约束大小
    final float radius = 10.0f;
    /**
     * Sent each frame as uPointSize, which the vertex code writes to gl_PointSize.
     */
    float pointSize;
    float offset;
    //星星的个数
    int starCount = 0;
    //渲染星星的颜色
    float[] color = new float[]{
            1.0f, 1.0f, 1.0f, 1.0f
    };

    /**
     * Inline fragment code that scales the uniform colour by a specular term; initShader compiles
     * the asset files instead.
     */
    String fragmentCode = "precision mediump float;" +
            "uniform vec4 vColor;" +
            //接收从顶点着色器过来的散射光最后强度
            "varying vec4 vSpecular;" +
            "void main()" +
            "{" +
            "    gl_FragColor=vColor*vSpecular;" +
            "}";
    String vertexCode = "uniform mat4 uMVPMatrix;" +
            "//接收从顶点着色器过来的环境光分量\n" +
            "uniform float uPointSize;" +
            "attribute vec3 aPosition;" +
            "void main()" +
            "{" +
            "    gl_Position=uMVPMatrix*vec4(aPosition,1);\n" +
            "    gl_PointSize=uPointSize;\n" +
            "}";

    /**
     * starCount has to be set before initVertexData, which sizes the arrays from it; with 0 the
     * buffers are empty and glDrawArrays draws nothing.
     */
    public Stars(float pointSize, float offset, int starCount, GLSurfaceView surfaceView) {
        this.offset= offset;
        this.pointSize = pointSize;
        this.starCount = starCount;

        initVertexData();
        initShader(surfaceView);
    }

    /**
     * 绘图
     */
    public void drawSelf() {
        // 将程序加入到OpenGLES2.0环境
        GLES20.glUseProgram(programId);
        //传入总变换矩阵
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        //传入顶点位置矩阵
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, MatrixState.getMMatrix(), 0);
        //传递点的尺寸
        GLES20.glUniform1f(pointSizeHandle, pointSize);
        //传入光源位置
        GLES20.glUniform3fv(lightLocationHandle, 1, MatrixState.lightPositionFB);
        //传入摄像机位置
        GLES20.glUniform3fv(cameraHandle, 1, MatrixState.cameraFB);
        // 准备点的坐标数据
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        // The normal attribute reuses the position data, so each normal is the outward direction
        // from the sphere centre, with length 10.
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 12, normalBuffer);

        //获取程序中颜色的句柄
        colorHandle = GLES20.glGetUniformLocation(programId , "vColor");
        //设置绘制颜色
        GLES20.glUniform4fv(colorHandle, 1, color, 0);

        // 启用顶点位置的句柄
        GLES20.glEnableVertexAttribArray(positionHandle);
        // 启用顶点法向量的句柄
        GLES20.glEnableVertexAttribArray(normalHandle);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, starCount);//绘制点

        // 禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(normalHandle);
    }


    public void initShader(GLSurfaceView surfaceView) {
        // Loaded through surfaceView.getResources(); the tag passed to checkGlError marks GL
        // errors raised after each load.
        vertexSource = ShaderUtil.loadFromAssetsFile("vertex_test15.sh", surfaceView.getResources());
        ShaderUtil.checkGlError("==ss==");
        fragmentSource = ShaderUtil.loadFromAssetsFile("frag_test15.sh", surfaceView.getResources());
        ShaderUtil.checkGlError("==ss==");
        programId = ShaderUtil.createProgram(vertexSource, fragmentSource);
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        // 获取总变换矩阵引用
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        //获取程序中顶点位置矩阵引用
        mMatrixHandle = GLES20.glGetUniformLocation(programId, "uMMatrix");
        //获取程序中顶点法向量属性引用
        normalHandle = GLES20.glGetAttribLocation(programId, "aNormal");
        //获取程序中光源位置引用
        lightLocationHandle = GLES20.glGetUniformLocation(programId, "uLightLocation");

        // Receives MatrixState.cameraFB in drawSelf.
        cameraHandle = GLES20.glGetUniformLocation(programId, "uCamera");
        //获取程序中点尺寸引用
        pointSizeHandle= GLES20.glGetUniformLocation(programId,"uPointSize");
    }

    /**
     * 初始化数据
     */
    public void initVertexData() {
        // Three floats (x, y, z) per star.
        float[] resultPoint = new float[starCount * 3];
        for (int i = 0; i < starCount; i++) {
            // tempR is a longitude in [0, 2π), and tempJ is a latitude in [−π/2, π/2).
            double tempR = Math.random() * 2 * Math.PI;
            double tempJ = (Math.random() - 0.5) * Math.PI;
            // This is a spherical-to-Cartesian conversion; since cos²J(sin²R + cos²R) + sin²J = 1,
            // every point lies at distance radius. For example, J = 0 and R = π/2 gives (10, 0,
            // 0).
            resultPoint[3 * i + 0] = (float) (radius * Math.cos(tempJ) * Math.sin(tempR));
            resultPoint[3 * i + 1] = (float) (radius * Math.sin(tempJ));
            resultPoint[3 * i + 2] = (float) (radius * Math.cos(tempJ) * Math.cos(tempR));
        }

        //创建顶点坐标数据缓冲
        //resultPoint.length*4是因为一个float占四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(resultPoint.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(resultPoint);
        ((Buffer) vertexBuffer).position(0);

        ByteBuffer normalBb = ByteBuffer.allocateDirect(resultPoint.length * 4);
        normalBb.order(ByteOrder.nativeOrder());
        normalBuffer = normalBb.asFloatBuffer();
        // Copies the positions, so the normal buffer matches the vertex buffer float for float.
        normalBuffer.put(resultPoint);
        ((Buffer) normalBuffer).position(0);
    }

}
