/*
 * Draws one flat triangle with OpenGL ES 2.0. The constructor copies the fixed vertex coordinates
 * into a native-order direct buffer. It then compiles the matrix vertex shader and the fragment
 * shader through loadShader and links them into one program. Each draw call binds that program,
 * points vPosition at the buffer, sets the color and matrix uniforms and issues one glDrawArrays.
 * Every step calls GLES20, so the constructor and the draw methods must run on a thread with a
 * current GL context, such as a renderer's callbacks. The vertex shader passes a fixed ambient
 * factor of 0.15 that the fragment shader multiplies into vColor, so the red (1, 0, 0, 1) comes
 * out as (0.15, 0, 0, 0.15).
 */
package cn.fenvonix.widget.nightSky.triangle;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Triangle {
    public static float[] lightLocationSun = new float[]{
            0f, 0f, 0f
    };
    /**
     * Static, so all instances share it, and each constructor call replaces it with a new direct
     * buffer holding lightLocationSun.
     */
    public static FloatBuffer lightPositionFBSun;
    /**
     * Three vertices of three floats each, in normalized device space; under the identity matrix
     * in draw() the base spans the full width at the bottom and the apex sits at the top centre.
     */
    static float triangleCoords[] = {
            // in counterclockwise order:
            0.0f, 1.0f, 0.0f,       // top
            -1.0f, -1.0f, 0.0f,       // bottom left
            1.0f, -1.0f, 0.0f        // bottom right
    };
    /**
     * 9 floats / 3 per vertex = 3 vertices, the count passed to glDrawArrays.
     */
    static final int VERTEX_COUNT = triangleCoords.length / 3;
    float color[] = {1.0f, 0.0f, 0.0f, 1.0f};
    private final String vertexShaderSource =
            "attribute vec4 vPosition;" +                       //顶点程序,得到顶点数据
                    "void main() {" +
                    "  gl_Position = vPosition;" +
                    "}";
    private final String mvpVertexShaderSource =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "varying vec4 vAmbient;" +
                    "void main(){" +
                    " gl_Position = uMVPMatrix * vPosition;" +
                    "vAmbient = vec4(0.15, 0.15, 0.15, 1.0);" +
                    "} ";
    private final String fragmentShaderSource =
            "precision mediump float;" +
                    "varying vec4 vAmbient;" +  //环境光最终强度
                    "uniform vec4 vColor;" +  //用于接收传入的颜色数据（RGBA）的值
                    "void main() {" +
                    "  gl_FragColor = vColor * vAmbient;" +
                    "}";
    private FloatBuffer vertexBuffer;
    private final int program;                 //着色器程序的id，调用glAttachShader()时与之关联的shader进行绑定
    private int positionHandle;                 //vPosition属性的句柄
    private int colorHandle;
    private int mvpMatrixHandle;

    public Triangle() {
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer vbb = ByteBuffer.allocateDirect(
                triangleCoords.length * 4);         // (# of coordinate values * 4 bytes per float)
        // OpenGL reads the floats in the platform's byte order, so the buffer must be switched
        // from ByteBuffer's default big-endian to native order.
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(triangleCoords);
        // Rewinds to 0 after put(), because glVertexAttribPointer reads from the buffer's current
        // position.
        vertexBuffer.position(0);
        // 3 floats × 4 bytes for the light position, built the same way as the vertex buffer.
        ByteBuffer llbbSun = ByteBuffer.allocateDirect(3 * 4);
        llbbSun.order(ByteOrder.nativeOrder());
        lightPositionFBSun = llbbSun.asFloatBuffer();
        lightPositionFBSun.put(lightLocationSun);
        lightPositionFBSun.position(0);
        // Only mvpVertexShaderSource is compiled here, so both draw methods must supply
        // uMVPMatrix.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, mvpVertexShaderSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

        //创建一个空的opengl程序环境
        program = GLES20.glCreateProgram();
        //将顶点着色器（vertexShader）加入到程序环境中
        GLES20.glAttachShader(program, vertexShader);
        //将片元着色器（fragmentShader）加入到程序环境中
        GLES20.glAttachShader(program, fragmentShader);
        //将程序连接到opengl es环境
        GLES20.glLinkProgram(program);
    }

    /**
     * Creates, loads and compiles a shader of the given type (GL_VERTEX_SHADER or
     * GL_FRAGMENT_SHADER) and returns its handle for glAttachShader; being static it needs no
     * instance, only a current GL context.
     */
    public static int loadShader(int type, String shaderCode) {
        //创建一个顶点着色器或者片段着色器
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;

    }

    /**
     * Draws with a hard-coded identity matrix, so the coordinates go straight to clip space with
     * no camera or projection applied.
     */
    public void draw() {
        //加入到OpenGLES2.0环境中
        GLES20.glUseProgram(program);
        //获取顶点着色器的vPosition成员的句柄
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        //使三角形的顶点准备好
        GLES20.glEnableVertexAttribArray(positionHandle);
        //准备三角形的坐标数据
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        //获取片段着色器的vColor成员的句柄
        colorHandle = GLES20.glGetUniformLocation(program, "vColor");
        //设置绘制三角形的颜色
        GLES20.glUniform4fv(colorHandle, 1, color, 0);
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        // These 16 values are the identity in column-major order, which glUniformMatrix4fv expects
        // when transpose is false.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f}, 0);
        //开启对应的顶点属性
        GLES20.glEnableVertexAttribArray(positionHandle);
        //绘制三角形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_COUNT);
        //禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(positionHandle);

    }

    /**
     * mvpMatrix must hold 16 floats in column-major order. The program is made current first
     * because glUniform calls apply to whichever program is in use.
     */
    public void draw(float[] mvpMatrix) {
        //加入到OpenGLES2.0环境中
        GLES20.glUseProgram(program);
        //获取顶点着色器的vPosition成员的句柄
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        //使三角形的顶点准备好
        GLES20.glEnableVertexAttribArray(positionHandle);
        //准备三角形的坐标数据
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        colorHandle = GLES20.glGetUniformLocation(program, "vColor");

        GLES20.glUniform4fv(colorHandle, 1, color, 0);
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        // Draws the 3 vertices from index 0 as one triangle before the attribute array is disabled
        // again.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_COUNT);
        GLES20.glDisableVertexAttribArray(positionHandle);

    }

}
