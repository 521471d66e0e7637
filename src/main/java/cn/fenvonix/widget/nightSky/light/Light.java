/*
 * Holds the GLSL ES source for a flat ambient shader as two string fields. The vertex stage places
 * aPosition with uMVPMatrix and passes a constant 0.15 grey ambient. The fragment stage multiplies
 * white by it, so alpha comes out 0.0 × 1.0 = 0.
 */
package cn.fenvonix.widget.nightSky.light;

/**
 * 点光源演示
 */
public class Light {

    private String vertexShader = "uniform mat4 uMVPMatrix;" +									//总变换矩阵  
            "attribute vec3 aPosition;" +						//顶点位置  
            "varying vec4 vAmbient;" +
            "void main(){" +
            "gl_Position = uMVPMatrix * vec4(aPosition,1);" +   //根据总变换矩阵计算此次绘制此顶点位置
            "vAmbient = vec4(0.15, 0.15, 0.15, 1.0);" +
            "}";
    private String fragmentShader = "precision mediump float;" +      		// 设置默认精度为中等精度
            "varying vec4 vAmbient;" +
            "void main()" +
            "{" +
            "vec4 vFinalColor = vec4(1.0, 1.0, 1.0, 0.0);" +
            //将接收的颜色传给最终颜色
            "gl_FragColor = vFinalColor * vAmbient; " +
            "}";

}
