/*
 * Builds a small random 3D point cloud and draws it as white line segments with GLES 2.0.
 * Construction makes seven points in the unit cube, picks five neighbors for each and packs each
 * point with its neighbors into blocks of six vertices. It then builds an index buffer pairing
 * each block's first vertex with the rest and loads the shader program from assets. draw binds
 * that program, sends vertices and indices as GL_LINES and unbinds it; the constructor calls GL
 * functions, so it must run where a GL context is current.
 */
package cn.fenvonix.widget.nightSky;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

public class CubicCone {

    private GLSurfaceView view;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private int positionHandle, colorHandle,program;
    private String vertexShader, fragmentShader;
    private static final int pointCount = 7;
    /**
     * points holds seven x,y,z triples and vertices room for 35 x,y,z vertices; color is the
     * single uniform color, opaque white.
     */
    private float[] color = {1f, 1f, 1f, 1f}, points = new float[pointCount * 3], vertices = new float[pointCount * 5 * 3];
    private Random random = new Random();

    public CubicCone(GLSurfaceView view) {
        this.view = view;
        initData();
        initShader();
    }

    private float squaredDistance3d(float x1,float y1,float z1,float x2,float y2,float z2){

        return (float)Math.pow(x1-x2,2)+(float)Math.pow(y1-y2,2)+(float)Math.pow(z1-z2,2);

    }

    /**
     * The stride of 4 * 3 bytes is one tightly packed x,y,z float triple; the index count is the
     * whole capacity of indexBuffer, 58 indices for 29 lines.
     */
    private void drawVertices() {
        // Pass in the color information
        GLES20.glUniform4fv(colorHandle, 1, color, 0);
        // draw the vertices as lines
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 4 * 3, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // GL_LINES joins each point to each of its neighbours through the index buffer.
        GLES20.glDrawElements(GLES20.GL_LINES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    private void initShader() {
        vertexShader = ShaderUtil.loadFromAssetsFile("vertex_cubic.sh", view.getResources());
        ShaderUtil.checkGlError("==ss==");
        fragmentShader = ShaderUtil.loadFromAssetsFile("frag_cubic.sh", view.getResources());
        ShaderUtil.checkGlError("==ss==");


        // The attribute and uniform names looked up below have to match those declared in the
        // asset shaders.
        program = ShaderUtil.createProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        colorHandle = GLES20.glGetUniformLocation(program, "uColor");
    }

    private void initData(){

        // Each coordinate gets a value in [0, 1), so the cloud lies in the unit cube.
        for (int i = 0; i < points.length; i+=3) {

            float xi = random.nextFloat();
            float yi = random.nextFloat();
            float zi = random.nextFloat();

            points[i] = xi;
            points[i+1] = yi;
            points[i+2] = zi;
        }

        skipPoints();

        buildTriangles();

        // vertexBuffer 存储生成的形状 坐标数据
        // 初始化ByteBuffer( 字节块 )，长度为vertices数组的长度*4
        // 因为一个float类型占4字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        // 使用本地字节序
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        // 把数据写入 buffer
        vertexBuffer.put(vertices);
        // 设置缓冲区的起始位置
        ((Buffer) vertexBuffer).position(0);

        // Each block of six vertices is a point followed by its neighbors; pair the point with each.
        int count = vertices.length / 3;
        // count - (count + 5) / 6 is the number of vertices that do not start a block. With 35
        // vertices, 6 start a block (0, 6, ..., 30), leaving 29 pairs, 58 shorts, 116 bytes.
        ShortBuffer ib = ByteBuffer.allocateDirect((count - (count + 5) / 6) * 2 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int v = 0; v < count; v++) {
            if (v % 6 != 0) {
                // v - v % 6 is the start of v's block, e.g. vertex 13 pairs with 12 and vertex 31
                // with 30.
                ib.put((short) (v - v % 6));
                ib.put((short) v);
            }
        }
        ((Buffer) ib).position(0);
        indexBuffer = ib;

    }

    private void skipPoints(){

        for (int i = 0; i < points.length; i+=3) {
        }

    }

    private void buildTriangles() {

        int verticesIndex = 0;

        for (int i = 0; i < points.length; i+=3) {

            float[] neighbors = new float[5 * 3];
            float px = points[i];
            float py = points[i+1];
            float pz = points[i+2];

            for (int j = 0; j < points.length; j+=3) {

                float nbx = points[j];
                float nby = points[j+1];
                float nbz = points[j+2];

                // Skips the point itself, and also any other point that shares one exact
                // coordinate with it.
                if (px == nbx || py == nby || pz == nbz) {
                    continue;
                }

                boolean find = false;

                for (int k = 0; k < neighbors.length; k+=3) {
                    if (!find) {
                        // 某个邻点为默认值，将该点作为邻点
                        if (neighbors[k] == 0 && neighbors[k+1] == 0 && neighbors[k+2] == 0) {
                            neighbors[k] = nbx;
                            neighbors[k+1] = nby;
                            neighbors[k+2] = nbz;
                            find = true;
                        }
                    }
                }

                // Overwrites the first slot in order whose point is farther, not necessarily the
                // farthest one.
                for (int k = 0; k < neighbors.length; k+=3) {
                    if (!find) {
                        // 判断某邻点与该顶点的距离大于该点与顶点的的距离，将该点作为邻点
                        if (squaredDistance3d(px, py,pz, nbx, nby,nbz) < squaredDistance3d(px, py,pz, neighbors[k], neighbors[k + 1],neighbors[k + 2])) {
                            neighbors[k] = nbx;
                            neighbors[k+1] = nby;
                            neighbors[k+2] = nbz;
                            find = true;
                        }
                    }
                }
            }

            // Each point writes itself and five neighbors, 18 floats, but the array holds 105.
            // Five points fit fully, the sixth gets itself and four neighbors, and the seventh
            // nothing. The index buffer pairs each point with each of its neighbors.
            if (verticesIndex + 2 < vertices.length) {
                vertices[verticesIndex] = px;
                vertices[verticesIndex+1] = py;
                vertices[verticesIndex+2] = pz;
                verticesIndex += 3;
            }

            // Slots never filled are written as (0,0,0), so their lines run to the origin.
            for (int k = 0; k < neighbors.length; k+=3) {
                if (verticesIndex + 2 < vertices.length) {
                    vertices[verticesIndex++] = neighbors[k];
                    vertices[verticesIndex++] = neighbors[k+1];
                    vertices[verticesIndex++] = neighbors[k+2];
                }
            }
        }
    }

    /**
     * Lifecycle hooks with no effect; nothing is released or rebuilt on pause or resume.
     */
    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Resets the current program to 0 afterwards, so renders drawn after this one must bind their
     * own program.
     */
    public void draw() {
        GLES20.glUseProgram(program);
        drawVertices();
        GLES20.glUseProgram(0);
    }
}
