/*
 * Renders a string, possibly of several lines, into an Android bitmap and uploads it as a texture
 * through a native loader, then keeps the texture id and sizes for drawing. The constructor does
 * everything in one pass. It splits the text at newlines and sizes the bitmap from power-of-two
 * line width and height. It then draws each line in white, reads back the ARGB pixels, reorders
 * them into bytes and passes them to loadTextureFromString. Calling free recycles the bitmap and
 * releases the native texture.
 */
package gameengine.jvhe.unifyplatform.ndk;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Font2 {
	private static final String familyName = "宋体";
	private static final Typeface typeFace = Typeface.create(familyName,
			Typeface.BOLD);

	private Paint paint = new Paint();
	private byte[] pixels;
	private Bitmap bmp;
	private int width;
	private int height;
	// 文字本身的宽度（最宽的一行），锚点按它计算；纹理宽度取2的幂，右边留有空白
	private int textWidth;
	private int textureId;
	
	public native int loadTextureFromString(byte[] data, int w, int h);
	public native void free(int textureId);

	public Font2(String text, int color, int size) {
		paint.setTypeface(typeFace);
		paint.setTextSize(size);
		paint.setColor(0xffffffff);
		paint.setAlpha(255);
		List<String> newlines = substringByNewline(text);
		// Bitmap width is the power-of-two width of the line with the most characters, and height
		// is line count times the power-of-two line height; e.g. 3 lines with a 28 px step give 3
		// * 32 = 96.
		int w = getMaxTextWidth(newlines, paint);
		int h = getMaxTextHeight(newlines, paint);
		for (int i = 0; i < newlines.size(); i++) {
			// Each line's measured width is rounded up and the largest is kept, e.g. 57.3 px
			// becomes 58.
			textWidth = Math.max(textWidth, (int) Math.ceil(paint.measureText(newlines.get(i))));
		}
		bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		FontMetrics fontMetrics = paint.getFontMetrics();
		// This is the line step: descent minus top (top is negative) plus 2 px. It is the same value
		// getStringHeight computes before rounding. Line i's top sits at i * fontHeight and its
		// baseline -top below that, so its descenders stay inside the bitmap.
		int fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top)+2;
		for (int i = 0; i < newlines.size(); i++) {
			if (i == 0) {
				canvas.drawText(newlines.get(i), 0, -fontMetrics.top, paint);
			} else {
				canvas.drawText(newlines.get(i), 0, i * fontHeight - fontMetrics.top, paint);
			}
		}

		width = bmp.getWidth();
		height = bmp.getHeight();
		// getPixels fills one int per pixel in row-major order with a stride of width, each packed
		// as ARGB.
		int[] tmpPixels = new int[width * height];
		bmp.getPixels(tmpPixels, 0, width, 0, 0, width, height);
		ints2bytes(tmpPixels);
		// The native loader receives the byte array that ints2bytes just built and returns the id
		// that free(int) later takes.
		textureId = loadTextureFromString(pixels, width, height);

	}

	/**
	 * Measures only the first line whose character count equals the largest count, so the result
	 * is that line's power-of-two pixel width; an empty list leaves 0.
	 */
	public int getMaxTextWidth(List<String> newlines, Paint paint) {
		int result = 0;
		int[] lenArray = new int[newlines.size()];
		for (int i = 0; i < newlines.size(); i++) {
			lenArray[i] = newlines.get(i).length();
		}
		Arrays.sort(lenArray);
		for (int i = 0; i < newlines.size(); i++) {
			int length = newlines.get(i).length();
			if (lenArray[lenArray.length - 1] == length) {
				result = getStringWidth(newlines.get(i), paint);
				break;
			}
		}
		return result;
	}

	public int getMaxTextHeight(List<String> newlines, Paint paint) {
		return newlines.size() * getStringHeight(paint);
	}

	// Byte order per pixel: alpha, blue, green, red
	private void ints2bytes(int[] data) {
		// Four bytes per source pixel; the new array replaces the pixels field that the
		// constructor then uploads.
		pixels = new byte[data.length * 4];
		for (int i = 0; i < data.length; i++) {
			pixels[i * 4] = (byte) ((data[i] >> 24) & 0xff);
			pixels[i * 4 + 3] = (byte) ((data[i] >> 16) & 0xff);
			pixels[i * 4 + 2] = (byte) ((data[i] >> 8) & 0xff);
			pixels[i * 4 + 1] = (byte) ((data[i]) & 0xff);
		}
	}

	public void free(){
		// The bitmap is recycled first, so getBmp's bitmap must not be drawn afterwards; then the
		// native texture is released by id.
		bmp.recycle();
		free(textureId);
	}
	public int getTextureId() {
		return textureId;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTextWidth() {
		return textWidth;
	}

	/**
	 * Smallest power of two not below n, and at least 2: n = 33 gives 64, n = 64 gives 64, and n =
	 * 0 or 2 gives 2.
	 */
	private int get2SquareNumber(int n) {
		int ret = 2;
		while (ret < n) {
			ret *= 2;
		}
		return ret;
	}

	/**
	 * Width of the string, rounded up to a power of two.
	 */
	public int getStringWidth(String str, Paint paint) {
		// Adds each character width rounded up; three glyphs of 10.2 px give 11 * 3 = 33, which
		// rounds to 64, while null or empty text gives 0 and so 2.
		int result = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				result += (int) Math.ceil(widths[j]);
			}
		}
		return get2SquareNumber(result);
	}

	/**
	 * Height of one text line, rounded up to a power of two.
	 */
	public int getStringHeight(Paint paint) {
		FontMetrics fontMetrics = paint.getFontMetrics();
		// With descent 5.1 and top -20.3 this is ceil(25.4) + 2 = 28, which rounds up to 32.
		int result = (int) Math.ceil(fontMetrics.descent - fontMetrics.top)+2;
		return get2SquareNumber(result);
	}

	/**
	 * Every segment after the first starts at the previous newline, and trim removes it along with
	 * surrounding whitespace. "ab\ncd" gives "ab" and "cd", a trailing newline adds an empty
	 * string, and text without a newline is returned as-is, untrimmed.
	 */
	public List<String> substringByNewline(String text) {
		List<String> substrs = new LinkedList<String>();
		int mark = 0;
		// Key k maps to the char index of the k-th newline; mark ends as the count of newlines.
		SparseArray<Integer> indexes = new SparseArray<Integer>();
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c == '\n') {
				indexes.put(mark, i);
				mark++;
			}
		}
		if (mark == 0) {
			substrs.add(text);
		} else {
			for (int i = 0; i <= mark; i++) {
				if (i == mark) {
					int index = indexes.get(mark - 1);
					substrs.add(text.substring(index, text.length()).trim());
				} else {
					int index = indexes.get(i);
					if (i == 0) {
						substrs.add(text.substring(0, index).trim());
					} else {
						substrs.add(text.substring(
								indexes.get(i - 1), index).trim());
					}
				}
			}
		}
		return substrs;
	}

}
