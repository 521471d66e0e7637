package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's thumbnail loader type. The system picker loads its own thumbnails, so
 * nothing is asked of it.
 */
public interface ImageEngine {
}
