/*
 * Draws a 2×2 quad in the z = 0 plane with a GLSL program loaded from asset files. The constructor
 * fills a direct vertex buffer with six positions and a matching normal buffer that points every
 * vertex along +z. It then compiles the program and caches its attribute and uniform locations.
 * drawSelf reads the current MVP matrix, model matrix and light position from MatrixState each
 * call, binds both buffers and draws two triangles. Because the constructor issues GL calls, it
 * has to run on the GL thread with a current context.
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

public class Light {

    /**
     * Program name returned by ShaderUtil.createProgram; drawSelf activates it before setting any
     * uniform.
     */
    int programId;								//自定义渲染管线着色器程序id
    String vertexSource;                   //顶点着色器
    String fragmentSource;                 //片元着色器
    //传入到顶点着色器中的变换矩阵句柄
    int mvpMatrixHandle;
    //顶点位置
    int positionHandle;

    //用于渲染物体的存放顶点坐标信息的FloatBuffer
    FloatBuffer vertexBuffer;
    FloatBuffer extraBuffer;
    //用于渲染物体的存放顶点法向量信息的FloatBuffer
    FloatBuffer normalBuffer;
    private int spareHandle;
    //顶点位置矩阵句柄
    private int mMatrixHandle;
    private int normalHandle;

    private int lightLocationHandle;
    /**
     * Inline point-light vertex shader. It gets the world-space normal by transforming
     * position+normal and position, then subtracting, so the model translation cancels. Diffuse is
     * 0.8 × max(0, n·vp); for a +z normal facing a light straight ahead that gives 0.8.
     * initProgram compiles the asset files, not this string.
     */
    private String pointLightVertexCode =
            "uniform mat4 uMVPMatrix;" +									//总变换矩阵  
                    "attribute vec3 aPosition;" +						//顶点位置  
                    "varying vec4 vAmbient;" +
                    //接收的顶点颜色  
                    "attribute vec4 aColor;" +
                    //用于传递给片元着色器的变量
                    "varying  vec4 vColor;" +
                    //顶点位置矩阵
                    "uniform mat4 uMMatrix;" +
                    //光源位置
                    "uniform vec3 uLightLocation;" +
                    //顶点法向量
                    "attribute vec3 aNormal;" +
                    //用于传递给片元着色器的变量
                    "varying vec4 vDiffuse;" +
                    //自定义的点光源着色方法
                    "void pointLight (" +
                    //声明方法接收变量，需要法向量，散射光最终强度，光源位置，散射光强度
                    "  in vec3 normal," +
                    "  inout vec4 diffuse," +
                    "  in vec3 lightLocation," +
                    "  in vec4 lightDiffuse" +
                    "){" +
                    //求出顶点世界坐标系下的法向量  
                    "    vec3 normalTarget=aPosition+normal;" +
                    "  vec3 newNormal=(uMMatrix*vec4(normalTarget,1)).xyz-(uMMatrix*vec4(aPosition,1)).xyz;" +
                    "  newNormal=normalize(newNormal);\t\t\t\t\t//对法向量规格化\n" +
                    "//计算从表面点到光源位置的向量vp\n" +
                    "  vec3 vp= normalize(lightLocation-(uMMatrix*vec4(aPosition,1)).xyz);\n" +
                    "  vp=normalize(vp);" +
                    "  float nDotViewPosition=max(0.0,dot(newNormal,vp)); \t//求法向量与vp向量的点积与0的最大值\n" +
                    "  diffuse=lightDiffuse*nDotViewPosition;\t\t\t//计算散射光的最终强度\n" +
                    "}" +
                    "void main(){" +
                    "gl_Position = uMVPMatrix * vec4(aPosition,1);" +   //根据总变换矩阵计算此次绘制此顶点位置
                    "vAmbient = vec4(0.15, 0.15, 0.15, 1.0);" +
                    //将顶点的颜色值传给片元着色器  
                    "vColor = aColor;" +
                    //存放最终计算结果的变量
                    "vec4 diffuseTemp=vec4(0.0,0.0,0.0,0.0);   \n" +
                    //将计算出来的散射光的最终强度赋给之前定义的用于传递给片元着色器的变量
                    "   pointLight(normalize(aNormal), diffuseTemp, " +
                    "uLightLocation, vec4(0.8,0.8,0.8,1.0));  \n" +
                    "   vDiffuse=diffuseTemp;" +
                    "}";
    /**
     * The output depends only on uColor and the 0.15 ambient; with color (1,1,0,1) a fragment
     * would come out (0.15,0.15,0,1).
     */
    private String fragmentCode = "precision mediump float;" +      		// 设置默认精度为中等精度
            "varying vec4 vAmbient;" +
            // 接收从顶点着色器传入的片元颜色
            "varying  vec4 vColor;" +
            // 设置颜色
            "uniform vec4 uColor;" +
            //接收从顶点着色器过来的散射光最终强度
            "varying vec4 vDiffuse;" +
            "void main()" +
            "{" +
            "vec4 vFinalColor = vec4(1.0f, 1.0f, 1.0f, 1.0f);" +
            "gl_FragColor = uColor * vAmbient; " +
            "}";

    /**
     * Must equal vertices.length / 3, which is 18 / 3 = 6, or glDrawArrays would read past the
     * buffer or drop a triangle.
     */
    int vertexCount = 6;
    // 设置颜色，依次为红绿蓝和透明通道
    float color[] = {1f, 1f, 0.0f, 1.0f};
    //顶点坐标数据
    float vertices[] = new float[]
            {
                    1, 1.0f, 0,  //v1
                    -1, 1.0f, 0,  //v2
                    1, -1.0f, 0,  //v3
                    -1, 1.0f, 0,  //v2
                    -1, -1.0f, 0,  //v4
                    1, -1.0f, 0   //v3
            };

    /**
     * Used only to reach the Resources that the asset shader files are loaded from.
     */
    private GLSurfaceView surfaceView;

    /**
     * Must be called where a GL context is current, such as onSurfaceCreated, because initProgram
     * compiles shaders and queries locations.
     */
    public Light(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;

        initData();
        initProgram();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //创建顶点坐标数据缓冲
        //vertices.length*4是因为一个float占四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        // Native order lets GL read the floats exactly as the device stores them.
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        // put leaves the position at the end; it is rewound to 0 so the attribute pointer reads
        // from the first float.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        // One 3-float normal per 3-float vertex, so this buffer has the same byte size as the
        // vertex buffer.
        ByteBuffer normalBb = ByteBuffer.allocateDirect(vertices.length * 4);
        normalBb.order(ByteOrder.nativeOrder());
        normalBuffer = normalBb.asFloatBuffer();
        // Runs 18 / 3 = 6 times, writing (0,0,1) for each vertex, which is the facing direction of
        // the flat quad.
        for (int i = 0; i < vertices.length; i += 3) {
            normalBuffer.put(0f).put(0f).put(1f);
        }
        ((Buffer) normalBuffer).position(0);
    }

    /**
     * 加载着色器程序
     */
    private void initProgram() {
        // Both shaders come from the assets folder through the view's context resources.
        vertexSource = ShaderUtil.loadFromAssetsFile("vertex_test18.sh", surfaceView.getContext().getResources());
        fragmentSource = ShaderUtil.loadFromAssetsFile("frag_test18.sh", surfaceView.getContext().getResources());
        // The lookups below search by name; GL returns -1 for a name the compiled program does not
        // have as an active variable.
        programId = ShaderUtil.createProgram(vertexSource, fragmentSource);
        // 获取程序中顶点位置属性引用
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        //获取程序中顶点位置矩阵引用
        mMatrixHandle = GLES20.glGetUniformLocation(programId, "uMMatrix");
        //获取程序中顶点法向量属性引用
        normalHandle = GLES20.glGetAttribLocation(programId, "aNormal");
        //获取程序中总变换矩阵引用
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        //获取程序中光源位置引用
        lightLocationHandle = GLES20.glGetUniformLocation(programId, "uLightLocation");
    }

    /**
     * 绘制形状
     */
    public void drawSelf() {

        // 将程序加入到OpenGLES2.0环境
        GLES20.glUseProgram(programId);
        //传入总变换矩阵
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, MatrixState.getFinalMatrix(), 0);
        //传入顶点位置矩阵
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, MatrixState.getMMatrix(), 0);
        //传入光源位置
        GLES20.glUniform3fv(lightLocationHandle, 1, MatrixState.lightPositionFB);
        // 准备三角形的坐标数据
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        // A stride of 12 bytes is 3 floats × 4 bytes, so both arrays are tightly packed and carry
        // one vec3 per vertex.
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 12, normalBuffer);

        // 启用顶点位置的句柄
        GLES20.glEnableVertexAttribArray(positionHandle);
        // 启用顶点法向量的句柄
        GLES20.glEnableVertexAttribArray(normalHandle);
        //绘制三角形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        // 禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(positionHandle);
        // Both arrays are disabled after the draw so that later draws with other programs do not
        // read these pointers.
        GLES20.glDisableVertexAttribArray(normalHandle);
    }


}
