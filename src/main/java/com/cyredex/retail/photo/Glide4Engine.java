package com.cyredex.retail.photo;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine handed to the picker. The system picker draws its own thumbnails, so nothing
 * is asked of it.
 */
public class Glide4Engine implements ImageEngine {
}
