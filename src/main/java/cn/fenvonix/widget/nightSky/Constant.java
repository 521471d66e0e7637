/*
 * Holds two shared static floats that any class can read or overwrite.
 */
package cn.fenvonix.widget.nightSky;

public class Constant {

    public static float ratio;

    public static float UNIT_SIZE = 0.5f;

}
