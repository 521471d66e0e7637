/*
 * Stand-in for the Luban image compressor: decides which pictures are compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
