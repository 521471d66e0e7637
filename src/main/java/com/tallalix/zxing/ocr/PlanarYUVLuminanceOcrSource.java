/*
 * Exposes a window of a camera frame to ZXing as a LuminanceSource, where the frame's first
 * dataWidth*dataHeight bytes are one luma byte per pixel. The constructor checks the window
 * against the frame and can mirror the window's rows in place, inside the caller's array. getRow
 * and getMatrix copy bytes out of the window, and crop returns a PlanarYUVLuminanceSource over the
 * same buffer with the offsets added. The render* methods turn the window's luma into opaque ARGB
 * int arrays, each getThumbnailWidth() by getThumbnailHeight(), as grey, as black/white, or as a
 * blur-and-dodge sketch. Static helpers convert or crop NV21 data and invert, blur or dodge ARGB
 * pixel arrays.
 */
package com.tallalix.zxing.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.tallalix.zxing.ZXingLog;
import com.tallalix.zxing.ocr.image.NV21ToBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.ByteArrayOutputStream;

/**
 * This object extends LuminanceSource around an array of YUV data returned from
 * the camera driver, with the option to crop to a rectangle within the full
 * data. This can be used to exclude superfluous pixels around the perimeter and
 * speed up decoding.
 * 
 * It works for any pixel format where the Y channel is planar and appears first,
 * including YCbCr_420_SP and YCbCr_422_SP.
 */
public class PlanarYUVLuminanceOcrSource extends LuminanceSource {

	/**
	 * Log tag passed to ZXingLog by both renderBitmap overloads.
	 */
	private static final String TAG = "PlanarYUVLuminanceOcrSource";
	/**
	 * 图片缩放因子
	 */
	private static final int THUMBNAIL_SCALE_FACTOR = 1;

	/**
	 * The caller's frame array itself, held without copying. Its luma rows have a stride of
	 * dataWidth, and mirroring in the constructor writes into it.
	 */
	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	/**
	 * Window origin within the full frame. The window's width and height are held by the
	 * LuminanceSource superclass.
	 */
	private final int left;
	private final int top;

	public PlanarYUVLuminanceOcrSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width,
			int height, boolean reverseHorizontal) {
		super(width, height);

		// Only the right and bottom edges are checked: left 100 with width 600 on a 640-wide frame
		// throws, because 700 > 640.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}

		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
		// This runs after the fields are set because reverseHorizontal reads top, left and
		// dataWidth. The caller's array is changed, so later reads see mirrored rows.
		if (reverseHorizontal) {
			reverseHorizontal(width, height);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A row buffer that is long enough is reused as is, so the returned array may be longer
		// than width.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// The window's row y is frame row y+top. For example, y=2, top=10, dataWidth=640 and
		// left=20 give 12*640+20 = 7700.
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(yuvData, offset, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// If the caller asks for the entire underlying image, save the copy and
		// give them the
		// original data. The docs specifically warn that result.length must be
		// ignored.
		if (width == dataWidth && height == dataHeight) {
			// The backing array itself is returned, not a copy. Its length can exceed width*height
			// when chroma bytes follow the luma plane.
			return yuvData;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = top * dataWidth + left;

		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == dataWidth) {
			// When width equals dataWidth the constructor check forces left to 0, so the window's
			// rows are contiguous and one copy of area bytes is enough.
			System.arraycopy(yuvData, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuvData, inputOffset, matrix, outputOffset, width);
			// Each step advances by the full frame stride, not the window width, to reach the next
			// source row.
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

	@Override
	public LuminanceSource crop(int left, int top, int width, int height) {
		// Offsets are relative to this window and are shifted into frame coordinates. The reverse
		// flag is false, so rows are not mirrored a second time, and ZXing's class rejects a
		// rectangle that does not fit the frame.
		return new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, this.left + left, this.top + top, width,
				height, false);
	}

	/**
	 * Multiplying a luma byte by 0x010101 copies it into red, green and blue: 0x80 becomes
	 * 0xFF808080. With a scale factor of 1, every pixel of every row is sampled.
	 */
	public int[] renderThumbnail() {
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xff;
				int mask = 0xFF000000;
				pixels[outputOffset + x] = mask | (grey * 0x010101);
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}
		return pixels;
	}
	
	/**
	 * Produces the same opaque grey pixels as renderThumbnail, in the same order.
	 */
	public int[] renderThumbnailOrigin(){
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;
		
		for(int y = 0;y<height;y++){
			int outputOffset =  y * width;
			for(int x = 0;x<width;x++){
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xFF;
				pixels[outputOffset + x] = 0xFF000000 | (grey * 0x010101);
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}
		return pixels;
	}

	/**
	 * Returns JPEG-encoded bytes, not a Bitmap. data is read as an NV21 frame of dataWidth by
	 * dataHeight.
	 */
	public static byte[] renderBitmap(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height){
		ZXingLog.v(TAG, "renderBitmap by YuvImage");
		// Null strides let YuvImage use its default NV21 layout. The crop rectangle is compressed to
		// JPEG at quality 100.
		YuvImage image = new YuvImage(data, ImageFormat.NV21, dataWidth, dataHeight, null);
		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		// The Rect's right and bottom are exclusive, so the encoded region is exactly width by
		// height pixels starting at left, top.
		image.compressToJpeg(new Rect(left, top, left + width, top + height), 100, baops);
        return baops.toByteArray();
	}
	
	/**
	 * A new converter is built for each call and destroyed right after the conversion, so nothing
	 * is kept between calls.
	 */
	public static Bitmap renderBitmap(Context context, byte[] data, int width , int height){
		ZXingLog.v(TAG, "renderBitmap by nv21");
		NV21ToBitmap nv21Tobitmap = new NV21ToBitmap(context);
		Bitmap cleanedBitmap = nv21Tobitmap.nv21ToBitmap(data, width, height);
		nv21Tobitmap.destroy();
		return cleanedBitmap;
	}
	
	/**
	 * 	data 作为 nv21格式数据截取
	 * 
	 * @param data 数据
	 * @param width 原图宽度
	 * @param height 原图高度
	 * @param left 截取左上角x坐标
	 * @param top 截取左上角y坐标
	 * @param areaWidth	截取区域宽度
	 * @param areaHeight	截取区域高度
	 * @return null if params error
	 */
	public static byte[] clipNV21(byte[] data, int width, int height, int left, int top, int areaWidth, int areaHeight){
		// A window past the frame yields null. Left, top, width and height are then rounded down
		// to multiples of 4, which keeps the start on an even row and column so each chroma row
		// and VU pair lines up with the luma. Example: left 10, top 6, areaWidth 103 and
		// areaHeight 50 give 8, 4, 100, 48, so len is 4800 and the output is 7200 bytes.
		if(left > width || top > height || left + areaWidth > width || top + areaHeight > height){
			return null;
		}
		//原图4位对齐
		int realLeft = 4 * (left / 4);
		int realTop = 4 * (top / 4);
		int realWidth = areaWidth / 4 * 4;
		int realHeight = areaHeight / 4 * 4;
		int len = realWidth * realHeight;
		//目标长度，y分量 加上 交叉的uv分量
		int dstLen = (len)  + (len / 2);
		//使用 nv21
		byte[] target = new byte[dstLen];
		// Subtracting this makes the first copied chroma row land at target[len]. For realTop 4
		// and realWidth 100, vOffset is 200, and heightIndex 4 writes at 4800 + 100*2 - 200 =
		// 4800.
		int vOffset = ((realTop / 2) * (realWidth));
		
		// The interleaved VU plane begins right after the width*height luma bytes. Adding the even
		// realLeft points at the V byte of the window's first column.
		final int nextFrameStartIndex = ((width * height) + realLeft);
		for (int heightIndex = realTop; heightIndex < (realTop + realHeight); heightIndex++) {
			int ySrcStart = (width * heightIndex) + realLeft;
			int yDstStart = realWidth * (heightIndex - realTop);
			// Two luma rows share one chroma row, so luma row heightIndex maps to chroma row
			// heightIndex/2.
			int uvSrcStart = nextFrameStartIndex + ((width * (heightIndex / 2)));
			System.arraycopy(data,
					ySrcStart,
					target,
					yDstStart,
					realWidth);
			// realTop is even and realHeight is a multiple of 4, so exactly realHeight/2 rows pass
			// this test, filling the last len/2 bytes of target.
			if (0 == (heightIndex % 2)) {
				// one interleaved VU row for every two Y rows
					System.arraycopy(data,
							uvSrcStart,
							target,
							((realWidth * realHeight) + (realWidth * ((heightIndex / 2))) - vOffset),
							realWidth);
			}
		}
		return target;
	}

	/**
	 * grey is 0..255, so red and green always come out 0 and blue equals grey, and the test
	 * reduces to grey < 34. The final loop turns every non-black pixel white, so grey 33 becomes
	 * black and grey 34 becomes white.
	 */
	public int[] renderThumbnailBinary() {
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;

		int avg = 0, red = 0, green = 0, blue = 0;
		int threshold = 34;
		
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xff;
				red = (grey & 0x00FF0000 ) >> 16;
				green = (grey & 0x0000FF00) >> 8;
				blue = (grey & 0x000000FF);
				avg = (red + green + blue) / 3;
				
				if(red < threshold && green < threshold && blue < threshold){
					pixels[outputOffset + x] = 0xFF000000;
				} else {
					int mask = 0xFF000000;
					pixels[outputOffset + x] = mask | (grey * 0x010101);
					if(pixels[outputOffset + x] == 0xff000000){
						pixels[outputOffset + x] = 0xffFFFFFF;
					}
				}
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}
		for(int i = 0;i<pixels.length;i++){
			if(pixels[i] != 0xff000000){
				pixels[i] = 0xffFFFFFF;
			}
		}
		return pixels;
	}
	
	/**
	 * As in renderThumbnailBinary, red and green are 0 and blue is grey, so only blue < 33
	 * decides. Grey 32 becomes black and grey 33 becomes white.
	 */
	public int[] renderThumbnailBinaryV4() {
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;

		// Pixels below the per-channel thresholds become black, all others white.
		int avg = 0, red = 0, green = 0, blue = 0;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xff;
				red = (grey & 0x00FF0000 ) >> 16;
				green = (grey & 0x0000FF00) >> 8;
				blue = (grey & 0x000000FF);
				avg = (red + green + blue) / 3;
				
				if(red < 37 && green < 33 && blue < 33){
					pixels[outputOffset + x] = 0xFF000000;
				} else {
					int mask = 0xFF000000;
					pixels[outputOffset + x] = mask | (grey * 0x010101);
					if(pixels[outputOffset + x] == 0xff000000){
						pixels[outputOffset + x] = 0xffFFFFFF;
					}
				}
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}
		for(int i = 0;i<pixels.length;i++){
			if(pixels[i] != 0xff000000){
				pixels[i] = 0xffFFFFFF;
			}
		}
		return pixels;
	}
	
	/**
	 * The average of 0, 0 and grey is grey/3 with integer division, so grey 59 gives 19 and is
	 * black, while grey 60 gives 20 and is white.
	 */
	public int[] renderThumbnailBinaryV5() {
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;

		// Pixels whose channel average is below the threshold become black, all others white.
		int avg = 0, red = 0, green = 0, blue = 0;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xff;
				red = (grey & 0x00FF0000 ) >> 16;
				green = (grey & 0x0000FF00) >> 8;
				blue = (grey & 0x000000FF);
				avg = (red + green + blue) / 3;
				
				if(avg < 20){
					pixels[outputOffset + x] = 0xFF000000;
				} else {
					int mask = 0xFF000000;
					pixels[outputOffset + x] = mask | (grey * 0x010101);
					if(pixels[outputOffset + x] == 0xff000000){
						pixels[outputOffset + x] = 0xffFFFFFF;
					}
				}
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}
		for(int i = 0;i<pixels.length;i++){
			if(pixels[i] != 0xff000000){
				pixels[i] = 0xffFFFFFF;
			}
		}
		return pixels;
	}
	
	/**
	 * 灰度后反色、高斯模糊并色彩减淡 测试
	 */
	public int[] renderThumbnailBinaryV3(){
		// Pencil-sketch pipeline. The grey image is inverted, blurred with radius 10 and sigma 3,
		// and colour-dodged back onto the grey image, which is returned.
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;
		
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xff;
				int red = grey;
				int green = grey;
				int blue = (grey & 0x000000FF);
				// With all three channels equal and weights summing to 1, this keeps roughly the
				// same grey level.
				grey = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
				pixels[outputOffset + x] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}

		int length = pixels.length;
		int[] reversed = new int[length];
		// Same inversion as reverseColor, kept inline. For grey pixels every channel becomes 255 -
		// grey.
		for(int i = 0;i<length; i++){
			int color = pixels[i];
			int blueByte = 255 - (color & 0x000000FF);
			int greenByte = 255 - ( (color & 0x0000FF00) >> 8);
			int redByte =  255 - ( (color & 0x00FF0000) >> 16);
			color = redByte << 16 | greenByte << 8 | blueByte | 0xFF000000;
			reversed[i] = color;
		}
		// simpleGaussBlur reads only the blue byte, which suffices here because every channel
		// holds the same value.
		simpleGaussBlur(reversed, width, height, 10, 3.0f);
		// Dodge writes into pixels in place, using the blurred inverse as the top layer.
		simpleColorDodge(pixels, reversed);
		return pixels;
	}
	
	/**
	 * 灰度并二值化 测试
	 */
	public int[] renderThumbnailBinaryV2(){
		int width = getWidth() / THUMBNAIL_SCALE_FACTOR;
		int height = getHeight() / THUMBNAIL_SCALE_FACTOR;
		int[] pixels = new int[width * height];
		byte[] yuv = yuvData;
		int inputOffset = top * dataWidth + left;
		
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x * THUMBNAIL_SCALE_FACTOR] & 0xff;
				// Color.red and Color.green take bits above the low byte, so both are 0 here and
				// only 0.0722*grey counts. Grey 55 gives 3.97 and is black, while grey 56 gives
				// 4.04 and is white.
				float bThreshold =  Color.red(grey) * 0.2126f + Color.green(grey) * 0.7152f + Color.blue(grey) * 0.0722f;
				if(bThreshold < 4){
					pixels[outputOffset + x] = 0xFF000000;
				} else {
					int mask = 0xFF000000;
					pixels[outputOffset + x] = mask | (grey * 0x010101);
					if(pixels[outputOffset + x] == 0xff000000){
						pixels[outputOffset + x] = 0xffFFFFFF;
					}
				}
			}
			inputOffset += dataWidth * THUMBNAIL_SCALE_FACTOR;
		}
		for(int i = 0;i<pixels.length;i++){
			if(pixels[i] != 0xff000000){
				pixels[i] = 0xffFFFFFF;
			}
		}
		return pixels;
	}
	
	public int getThumbnailWidth() {
		// Row length of every render* array, needed when wrapping those pixels in a Bitmap.
		return getWidth() / THUMBNAIL_SCALE_FACTOR;
	}

	public int getThumbnailHeight() {
		return getHeight() / THUMBNAIL_SCALE_FACTOR;
	}

	/**
	 * 左右翻转
	 */
	private void reverseHorizontal(int width, int height) {
		// Local copy of the field. The swaps below still write into the caller's array.
		byte[] yuvData = this.yuvData;
		// Each row is reversed by swapping its ends inward. With width 5, indices 0 and 4 and then
		// 1 and 3 swap, and index 2 stays. Only luma rows inside the window change, and chroma
		// bytes are left as they are.
		for (int y = 0, rowStart = top * dataWidth + left; y < height; y++, rowStart += dataWidth) {
			int middle = rowStart + width / 2;
			for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
				byte temp = yuvData[x1];
				yuvData[x1] = yuvData[x2];
				yuvData[x2] = temp;
			}
		}
	}

	/**
	 * 反转色
	 */
	public static int[] reverseColor(int[] pixels) {
		// Inverts each RGB channel and forces alpha to 0xFF. The result goes into a new array and
		// the input is left unchanged.
		int size = pixels.length;
		int[] newPixels = new int[size];
		for (int i = 0; i < size; i++) {
			int color = pixels[i];
			int blueByte = 255 - (color & 0x000000FF);
			int greenByte = 255 - ((color & 0x0000FF00) >> 8);
			int redByte = 255 - ((color & 0x00FF0000) >> 16);
			color = redByte << 16 | greenByte << 8 | blueByte | 0xFF000000;
			newPixels[i] = color;
		}
		return newPixels;
	}

	/**
	 * 色彩减淡
	 */
	public static void colorDodge(int[] bottom, int[] top) {
		// Writes into bottom in place. top must be at least as long as bottom.
		int size = bottom.length;
		for (int i = 0; i < size; i++) {
			int buttomColor = bottom[i];
			int topColor = top[i];
			int redByte = colorDodgeFormular((buttomColor & 0x00FF0000) >> 16, (topColor & 0x00FF0000) >> 16);
			int greenByte = colorDodgeFormular((buttomColor & 0x0000FF00) >> 8, (topColor & 0x0000FF00) >> 8);
			int blueByte = colorDodgeFormular(buttomColor & 0x000000FF, topColor & 0x000000FF);
			bottom[i] = redByte << 16 | greenByte << 8 | blueByte | 0xFF000000;
		}

	}

	/**
	 * Dodge for one channel: bottom + bottom*top/(255-top), capped at 255. For bottom 100 and top
	 * 128 this gives 100 + 12800/127 = 200.
	 */
	private static int colorDodgeFormular(int bottom, int top) {
		// a fully white top layer would divide by zero
		if (top >= 255) {
			return bottom == 0 ? 0 : 255;
		}
		int value = bottom + (bottom * top) / (255 - top);
		return value > 255 ? 255 : value;
	}

	/**
	 * 高斯模糊
	 */
	public static void gaussBlur(int[] pixels, int width, int height, int radius, float sigma) {

		// Builds a 1-D kernel of 2*radius+1 weights and normalises it to sum 1, so the coefficient
		// cancels out. The blur then runs a horizontal pass and a vertical pass. Radius 10 gives
		// 21 taps, and radius 0 leaves the image as it was.
		float coefficient = (float) (1.0 / (Math.sqrt(2 * Math.PI) * sigma));
		float exponentFactor = -1.0f / (2.0f * sigma * sigma);

		float total = 0;
		int index = 0;
		float[] data = new float[radius * 2 + 1];

		for (int row = -radius; row <= radius; row++) {
			float offset = row;
			data[index] = (float) (coefficient * Math.exp(exponentFactor * offset * offset));
			total += data[index];
			index++;
		}
		int length = data.length;
		for (int i = 0; i < length; i++) {
			data[i] = data[i] / total;
		}

		// Reads come from this snapshot, so pixels written earlier in the pass do not feed into
		// later sums.
		int[] source = pixels.clone();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float redTotal = 0;
				float greenTotal = 0;
				float blueTotal = 0;
				float ds = 0;

				for (int x2 = -radius; x2 <= radius; x2++) {
					// Taps outside the row are skipped and the sum is divided by the weights
					// actually used, so edge pixels are not darkened.
					if ((x + x2) >= 0 && (x + x2) < width) {
						int color = source[y * width + (x + x2)];
						int red = (color & 0x00FF0000) >> 16;
						int green = (color & 0x0000FF00) >> 8;
						int blue = color & 0x000000FF;
						redTotal += red * data[x2 + radius];
						greenTotal += green * data[x2 + radius];
						blueTotal += blue * data[x2 + radius];
						ds += data[x2 + radius];
					}
				}
				int newRed = (int) (redTotal / ds);
				int newGreen = (int) (greenTotal / ds);
				int newBlue = (int) (blueTotal / ds);
				pixels[y * width + x] = newRed << 16 | newGreen << 8 | newBlue | 0xFF000000;
			}
		}

		// A fresh snapshot of the horizontally blurred image feeds the vertical pass.
		source = pixels.clone();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				float redTotal = 0;
				float greenTotal = 0;
				float blueTotal = 0;
				float ds = 0;

				for (int y2 = -radius; y2 <= radius; y2++) {
					if ((y + y2) >= 0 && (y + y2) < height) {
						int color = source[(y + y2) * width + x];
						int red = (color & 0x00FF0000) >> 16;
						int green = (color & 0x0000FF00) >> 8;
						int blue = color & 0x000000FF;

						redTotal += red * data[y2 + radius];
						greenTotal += green * data[y2 + radius];
						blueTotal += blue * data[y2 + radius];
						ds += data[y2 + radius];
					}
				}
				int newRed = (int) (redTotal / ds);
				int newGreen = (int) (greenTotal / ds);
				int newBlue = (int) (blueTotal / ds);
				pixels[y * width + x] = newRed << 16 | newGreen << 8 | newBlue | 0xFF000000;
			}
		}
	}

	/**
	 * 高斯模糊（仅使用蓝色分量作为灰度）
	 */
	public static void simpleGaussBlur(int[] pixels, int width, int height, int radius, float sigma) {

		// Same kernel and two passes as gaussBlur, but only the blue byte is averaged and written
		// to all three channels, which assumes grey input.
		float coefficient = (float) (1.0 / (Math.sqrt(2 * Math.PI) * sigma));
		float exponentFactor = -1.0f / (2.0f * sigma * sigma);

		float total = 0;
		int index = 0;
		float[] data = new float[radius * 2 + 1];

		for (int row = -radius; row <= radius; row++) {
			float offset = row;
			data[index] = (float) (coefficient * Math.exp(exponentFactor * offset * offset));
			total += data[index];
			index++;
		}
		int length = data.length;
		for (int i = 0; i < length; i++) {
			data[i] = data[i] / total;
		}

		int[] source = pixels.clone();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float newTotal = 0;
				float total2 = 0;

				for (int x2 = -radius; x2 <= radius; x2++) {
					if ((x + x2) >= 0 && (x + x2) < width) {
						int color = source[y * width + (x + x2)];
						float newColor = color & 0x000000FF;
						newTotal += newColor * data[x2 + radius];
						total2 += data[x2 + radius];
					}
				}
				int newRed = (int) (newTotal / total2);
				int newGreen = (int) (newTotal / total2);
				int newBlue = (int) (newTotal / total2);
				pixels[y * width + x] = newRed << 16 | newGreen << 8 | newBlue | 0xFF000000;
			}
		}

		source = pixels.clone();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				float newTotal = 0;
				float total2 = 0;

				for (int y2 = -radius; y2 <= radius; y2++) {
					if ((y + y2) >= 0 && (y + y2) < height) {
						int color = source[(y + y2) * width + x];
						float newColor = color & 0x000000FF;
						newTotal += newColor * data[y2 + radius];
						total2 += data[y2 + radius];
					}
				}
				int newRed = (int) (newTotal / total2);
				int newGreen  = (int) (newTotal / total2);
				int newBlue  = (int) (newTotal / total2);
				pixels[y * width + x] = newRed << 16 | newGreen << 8 | newBlue | 0xFF000000;
			}
		}
	}

	/**
	 * Inverts the blue byte and writes it to all three channels, producing a grey image in a new
	 * array.
	 */
	public static int[] simpleReverseColor(int[] pixels) {
		int size = pixels.length;
		int[] newPixels = new int[size];
		for (int i = 0; i < size; i++) {
			int color = pixels[i];
			int greenByte = 255 - (color & 0x000000FF);
			int redByte = 255 - (color & 0x000000FF);
			int blueByte = 255 - (color & 0x000000FF);
			color = redByte << 16 | greenByte << 8 | blueByte | 0xFF000000;
			newPixels[i] = color;
		}
		return newPixels;
	}

	/**
	 * Dodges using only the blue byte of each layer and writes the grey result into bottom in
	 * place.
	 */
	public static void simpleColorDodge(int[] bottom, int[] top) {
		int size = bottom.length;
		for (int i = 0; i < size; i++) {
			int buttomColor = bottom[i];
			int topColor = top[i];
			int redByte = colorDodgeFormular(buttomColor & 0x000000FF, topColor & 0x000000FF);
			int greenByte = colorDodgeFormular(buttomColor & 0x000000FF, topColor & 0x000000FF);
			int blueByte = colorDodgeFormular(buttomColor & 0x000000FF, topColor & 0x000000FF);
			bottom[i] = redByte << 16 | greenByte << 8 | blueByte | 0xFF000000;
		}

	}
}
