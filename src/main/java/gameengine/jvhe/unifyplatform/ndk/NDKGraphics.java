/*
 * Canvas that draws through native calls. resize works out the scale from design size to surface
 * size, and render resets the state at the start of each frame. draw applies the anchor, the
 * translation and the clip in design coordinates, then converts the clipped rectangle into texture
 * coordinates and surface pixels for nativeDraw.
 */
package gameengine.jvhe.unifyplatform.ndk;

import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;

/**
 * 通过 ge-jni 绘制的画布。设计屏幕（480x800）按比例拉伸到绘图表面；锚点与裁剪在 Java 中计算。
 */
public class NDKGraphics extends UPGraphics {

	/**
	 * Surface pixels per design unit; both stay 1 until resize runs.
	 */
	private float scaleX = 1;
	private float scaleY = 1;

	private static native void nativeInit();

	private static native void nativeResize(int w, int h);

	private static native void nativeBegin();

	/** 以 argb 着色绘制纹理的 (u0,v0)-(u1,v1) 部分到表面矩形。 */
	private static native void nativeDraw(int textureId, float u0, float v0, float u1, float v1,
			float x, float y, float w, float h, int argb);

	/** 上传 ARGB 像素，返回纹理 id。 */
	public static native int loadTexture(int[] argb, int w, int h);

	public static native void freeTexture(int textureId);

	public void init() {
		nativeInit();
	}

	public void resize(int w, int h) {
		GEDirector director = GEDirector.getInstance();
		director.setSurfaceSize(w, h);
		// Example: a 960-pixel-wide surface with a 480-wide design screen gives scaleX=2.
		scaleX = (float) w / director.getScreenWidth();
		scaleY = (float) h / director.getScreenHeight();
		nativeResize(w, h);
	}

	/**
	 * 开始一帧：清屏，状态复位。
	 */
	public void render() {
		nativeBegin();
		GEDirector director = GEDirector.getInstance();
		// The translation is reset before setClip, because setClip adds tx to the clip.
		tx = 0;
		ty = 0;
		alpha = 255;
		stack.clear();
		setClip(0, 0, director.getScreenWidth(), director.getScreenHeight());
	}

	@Override
	public void drawImage(UPImage img, int sx, int sy, int sw, int sh, float x, float y, int anchor) {
		// White tint keeps the texture's own colors.
		draw(img.getTextureId(), img.getWidth(), img.getHeight(), sx, sy, sw, sh, x, y, anchor, 0xffffff);
	}

	/**
	 * 白色字形的纹理按 color 着色，锚点按文字本身的宽度（只画纹理中有文字的部分）。
	 */
	@Override
	public void drawString(String text, int color, int size, float x, float y, int anchor) {
		// A null font means nothing is drawn for this text.
		Font2 font = Font2Manager.getInstance().createFont2(text, color, size);
		if (font != null) {
			int w = font.getWidth();
			int h = font.getHeight();
			// The source width is the text width rather than the texture width, so the anchor and
			// clip use only the part of the texture that holds text.
			draw(font.getTextureId(), w, h, 0, 0, font.getTextWidth(), h, x, y, anchor, color);
		}
	}

	protected void draw(int textureId, int texW, int texH, int sx, int sy, int sw, int sh, float x, float y,
			int anchor, int color) {
		// Bit 1 centres horizontally and bit 8 aligns the right edge; bit 1 wins if both are set.
		// Bits 2 and 32 do the same vertically.
		if ((anchor & 1) != 0) {
			x -= sw / 2f;
		} else if ((anchor & 8) != 0) {
			x -= sw;
		}
		if ((anchor & 2) != 0) {
			y -= sh / 2f;
		} else if ((anchor & 32) != 0) {
			y -= sh;
		}
		// The anchor is applied before the translation; example: x=50, sw=100, anchor 1 gives 0,
		// and tx=10 then gives 10.
		x += tx;
		y += ty;
		// Intersect the draw with the clip; an empty result or an alpha of 0 or less draws
		// nothing.
		float x0 = Math.max(x, clipX);
		float y0 = Math.max(y, clipY);
		float x1 = Math.min(x + sw, clipX + clipW);
		float y1 = Math.min(y + sh, clipY + clipH);
		if (x1 <= x0 || y1 <= y0 || alpha <= 0) {
			return;
		}
		// Texture coordinates follow the clipped edges. Example: texW=200, sx=50, x=10, clipX=30
		// gives u0=(50+20)/200=0.35. Alpha is capped at 255 and goes into the top byte, with the
		// color in the low 24 bits.
		nativeDraw(textureId, (sx + x0 - x) / texW, (sy + y0 - y) / texH, (sx + x1 - x) / texW,
				(sy + y1 - y) / texH, x0 * scaleX, y0 * scaleY, (x1 - x0) * scaleX, (y1 - y0) * scaleY,
				Math.min(alpha, 255) << 24 | color & 0xffffff);
	}
}
