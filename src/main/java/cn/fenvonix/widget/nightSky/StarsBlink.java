/*
 * Draws a fixed random field of point stars split into four index ranges, each with its own point
 * size and alpha, and every 10 seconds picks one range to give the blink alpha. The constructor
 * generates the positions into a direct buffer and builds the shader program, so it needs a
 * current GL context; draw binds the program, renders the four ranges and unbinds it.
 */
package cn.fenvonix.widget.nightSky;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class StarsBlink {

    public StarsBlink(float phase, int starsCount, GLSurfaceView v) {
        this.phase = phase;
        starCount = starsCount;
        view = v;
        createStarPositions();
        loadProgram();
    }
    private void renderStars() {
        // The first frame only sets the baseline; group 0 holds the blink alpha until the first
        // pick 10 s later, and a pick may repeat the current group.
        if (lastBlinkTime == 0) {
            lastBlinkTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - lastBlinkTime) >= blinkInterval) {
            blinkIndex = pickBlinkIndex();
            Log.d(StarsBlink.class.getName(), "mIndex:" + blinkIndex);
            lastBlinkTime = System.currentTimeMillis();
        }
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Group i starts at vertex starCount*i/4 and draws starCount/4 points, so every star is
        // drawn only when starCount is a multiple of 4; with 42 the groups start at 0, 10, 21 and
        // 31, leaving vertices 20 and 41 out.
        for (int i = 0; i < 4; i++) {
            float pointSize = (i % 2) == 0 ? pointSizes[i%4] : pointSizes[i%4];
            GLES20.glUniform1f(pointSizeLocation, pointSize);
            // The chosen group gets alpha 0.0, the others 1.0 for odd i and 0.75 for even i; group
            // 0 is thus size 3 at 0.75 and group 3 size 8 at 1.0.
            if (i%4 == blinkIndex) {
                color[3] = alphas[1];
            } else {
                color[3] = alphas[0];
                if (i % 2 == 0) {
                    color[3] = alphas[2];
                }
            }
            GLES20.glUniform4fv(colorLocation, 1, color, 0);
            GLES20.glDrawArrays(GLES20.GL_POINTS, starCount * i / 4, starCount/4);
        }
        GLES20.glDisableVertexAttribArray(positionLocation);
    }

    private void loadProgram() {
        vertexShaderSource = ShaderUtil.loadFromAssetsFile("vertex_starblink.sh", view.getResources());
        ShaderUtil.checkGlError("==ss==");
        fragmentShaderSource = ShaderUtil.loadFromAssetsFile("frag_starblink.sh", view.getResources());
        ShaderUtil.checkGlError("==ss==");
        program = ShaderUtil.createProgram(vertexShaderSource, fragmentShaderSource);

        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        pointSizeLocation = GLES20.glGetUniformLocation(program, "uPointSize");
        colorLocation = GLES20.glGetUniformLocation(program, "uColor");
    }

    private void createStarPositions() {
        float[] fillArrays = new float[starCount*3];
        for (int i = 0; i < starCount; i++) {
            // 星星x,y坐标有正负和0三种情况
            Random random = new Random();
            // The factor equals nextInt(5)%3 - 1, which is -1, 0 or 1 with chances 2/5, 2/5 and
            // 1/5, so each coordinate lies in (-1, 1) and is more often negative; nextInt 4 gives
            // factor 0.
            float x = random.nextFloat() * ((float)(random.nextInt(5)%3 + 2) - 3);
            float y = random.nextFloat() * ((float)(random.nextInt(5)%3 + 2) - 3);
            if (x == 0 || y == 0) {
                int circle = 0;
                // A zero coordinate is redrawn up to 11 times, each axis separately, and may still
                // be 0 afterwards.
                while (x == 0) {
                    if (x == 0) {
                        x = random.nextFloat() * ((float)(random.nextInt(5)%3 + 2) - 3);
                    }
                    if (++circle > 10) {
                        break;
                    }
                }
                circle = 0;
                while (y == 0) {
                    if (y == 0) {
                        y = random.nextFloat() * ((float)(random.nextInt(5)%3 + 2) - 3);
                    }
                    if (++circle > 10) {
                        break;
                    }
                }
            }
            fillArrays[i*3 + 0] = x;
            fillArrays[i*3 + 1] = y;
            fillArrays[i*3 + 2] = 0.0f;
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(fillArrays.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(fillArrays);
        ((Buffer) vertexBuffer).position(0);
    }

    private int pickBlinkIndex() {
        // Returns 0 to 3, the group that gets the blink alpha.
        return new Random().nextInt(4) % 4 + 0;
    }

    public void draw() {
        GLES20.glUseProgram(program);
        renderStars();
        GLES20.glUseProgram(0);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private final int blinkInterval = 10000;
    private final float pointSizeA = 8;
    private final float pointSizeB = 6.5f;
    private final float pointSizeC = 5;
    private final float pointSizeD = 3;
    /**
     * Indexed by group: sizes 3, 6.5, 5 and 8 for groups 0 to 3.
     */
    private final float [] pointSizes = {pointSizeD, pointSizeB, pointSizeC, pointSizeA};
    /**
     * Index 1 is the blink alpha; indexes 0 and 2 serve odd and even groups.
     */
    private final float [] alphas = {1.0f, 0.0f, 0.75f};
    private float[] highlightColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
    private float[] color = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
    private int blinkIndex = 0;
    private int starCount = 0;
    private long lastBlinkTime = 0;
    private GLSurfaceView view;
    private FloatBuffer vertexBuffer;
    private float phase;

    private String vertexShaderSource;
    private String fragmentShaderSource;
    private int program;
    private int positionLocation;
    private int pointSizeLocation;
    private int colorLocation;
}
