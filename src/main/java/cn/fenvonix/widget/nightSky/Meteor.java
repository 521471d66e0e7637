/*
 * Draws a short translucent line as a meteor that slides diagonally toward negative x and y, then
 * restarts from a random point. The constructor uploads the segment and builds the shader program,
 * so it needs a current GL context. Each draw advances the offset at most one step and issues the
 * line, while onPause and onResume only toggle a flag that makes draw return at once.
 */
package cn.fenvonix.widget.nightSky;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class Meteor {
    public Meteor(GLSurfaceView v) {
        view = v;
        initVertexBuffer();
        loadProgram();
    }

    private void loadProgram() {
        vertexShaderSource = ShaderUtil.loadFromAssetsFile("vertex_meteor.sh", view.getResources());
        ShaderUtil.checkGlError("==ss==");
        fragmentShaderSource = ShaderUtil.loadFromAssetsFile("frag_meteor.sh", view.getResources());
        ShaderUtil.checkGlError("==ss==");
        program = ShaderUtil.createProgram(vertexShaderSource, fragmentShaderSource);

        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        colorLocation = GLES20.glGetUniformLocation(program, "uColor");
        translateLocation = GLES20.glGetUniformLocation(program, "uTranslate");
    }

    private final float speed = 0.01f;
    private float[] color = new float[]{1.0f, 1.0f, 1.0f, 0.6f};
    private boolean paused = false;
    private long lastUpdateTime = 0;
    /**
     * The two vertices, (1,1) and (0.98,0.98), form one GL_LINES segment.
     */
    float[] vertices = new float[]{
            1.0f, 1.0f, 0f,
            0.98f, 0.98f, 0f,
    };
    /**
     * Column-major, as glUniformMatrix4fv reads it with transpose false, so elements 12 and 13 are
     * the x and y translation; the -0.5 values apply only until the first step overwrites them.
     */
    float[] transformMatrix = new float[]{
            1.0f, 0, 0, 0,
            0, 1.0f, 0, 0,
            0, 0, 1.0f, 0,
            -0.5f, -0.5f, 0, 1.0f,
    };
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private Random random = new Random();
    private void initVertexBuffer() {
        // Direct, native-order storage lets GL read the floats from client memory, and resetting
        // the position to 0 makes the attribute pointer start at the first vertex.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }

    public void draw() {
        if (paused) {
            return;
        }

        GLES20.glUseProgram(program);
        // The first call only sets the baseline, so movement starts 10 ms later; only one 0.01
        // step is taken per draw however long the gap, including the first draw after a resume.
        if (lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - lastUpdateTime) >= 10) {
            offsetX -= speed;
            offsetY -= speed;
            if (offsetX <= -2 || offsetY <= -2) {
                // The factor is -1, 0, 1, -1 or 0 for nextInt values 0 to 4, so addFloat lies in
                // (-1, 1) and the restart offset addFloat - 1 lies in (-2, 0); for example 0.5
                // with factor 1 restarts at -0.5.
                float addFloat = random.nextFloat() * ((float)(random.nextInt(5)%3 + 2) - 3);
                if (random.nextFloat() > 0.5) {
                    offsetX = 0;
                    offsetY = addFloat - 1;
                } else {
                    offsetX = addFloat - 1;
                    offsetY = 0;
                }
            }
            transformMatrix[12] = offsetX;
            transformMatrix[13] = offsetY;
            lastUpdateTime = System.currentTimeMillis();
        }
        GLES20.glUniformMatrix4fv(translateLocation, 1, false, transformMatrix, 0);
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        //统计顶点数量：总顶点数/3（一个姿态的参数个数）
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertices.length/3);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glUseProgram(0);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    private GLSurfaceView view;
    private FloatBuffer vertexBuffer;

    String vertexShaderSource;
    String fragmentShaderSource;
    int program;
    int positionLocation;
    int colorLocation;
    int translateLocation;
}
