/*
 * Loads an image from the assets, copies its pixels into an ARGB array, frees the Bitmap and
 * uploads the pixels as a texture through NDKGraphics. The texture id and the pixel size are kept,
 * and drawing code divides source rectangles by that size to get texture coordinates.
 */
package gameengine.jvhe.unifyplatform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import gameengine.jvhe.unifyplatform.ndk.NDKFile;
import gameengine.jvhe.unifyplatform.ndk.NDKGraphics;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从资源读入的图片，像素上传为纹理。须在渲染线程创建。
 */
public class UPImage {

	private int width;
	private int height;
	private int textureId;

	public UPImage(String assetPath) {
		InputStream in = NDKFile.getInputStream(assetPath);
		// BitmapFactory returns null when the data cannot be decoded, and the next line would then
		// throw.
		Bitmap bmp = BitmapFactory.decodeStream(in);
		width = bmp.getWidth();
		height = bmp.getHeight();
		int[] pixels = new int[width * height];
		// The stride equals the width, so the rows are packed with no gaps, which is the layout
		// loadTexture receives.
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		// The Bitmap is released once its pixels are copied; only the texture is kept after this.
		bmp.recycle();
		textureId = NDKGraphics.loadTexture(pixels, width, height);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTextureId() {
		return textureId;
	}

	/**
	 * Only the GPU texture is released; the stored size and id stay, so the object must not be
	 * drawn afterwards.
	 */
	public void free() {
		NDKGraphics.freeTexture(textureId);
	}
}
