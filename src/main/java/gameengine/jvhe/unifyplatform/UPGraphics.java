/*
 * Platform-independent canvas state: translation, a clip rectangle in translated design
 * coordinates, and an alpha value. setClip and clipRect change the clip, translate2D moves later
 * draws, and push/pop save and restore all seven values on a stack. Subclasses read these fields
 * when they draw.
 */
package gameengine.jvhe.unifyplatform;

import gameengine.jvhe.unifyplatform.ndk.NDKGraphics;

import java.util.Stack;

/**
 * 画布。平移、裁剪区（设计坐标）与透明度保存在这里，push/pop 存取它们；绘制由平台子类完成。
 */
public abstract class UPGraphics {

	/**
	 * Accumulated translation added to every later clip and draw position.
	 */
	protected float tx;
	protected float ty;
	/**
	 * Clip rectangle stored with the translation already applied, so it stays fixed when
	 * translate2D is called later.
	 */
	protected float clipX;
	protected float clipY;
	protected float clipW;
	protected float clipH;
	/**
	 * 0 to 255; pushed as a float and cast back on pop.
	 */
	protected int alpha = 255;
	protected Stack<float[]> stack = new Stack<float[]>();

	public static UPGraphics create() {
		return new NDKGraphics();
	}

	/**
	 * 设置裁剪区，坐标受当前平移影响。
	 */
	public void setClip(int x, int y, int w, int h) {
		// Example: with tx=10, setClip(0,0,100,50) stores clipX=10 and width 100.
		clipX = x + tx;
		clipY = y + ty;
		clipW = w;
		clipH = h;
	}

	/**
	 * 与当前裁剪区求交。
	 */
	public void clipRect(int x, int y, int w, int h) {
		// Example: clip 0,0,480,800 and tx=10; clipRect(100,100,500,50) gives x0=110 and
		// x1=min(480,610)=480, so the width is 370.
		float x0 = Math.max(clipX, x + tx);
		float y0 = Math.max(clipY, y + ty);
		float x1 = Math.min(clipX + clipW, x + tx + w);
		float y1 = Math.min(clipY + clipH, y + ty + h);
		clipX = x0;
		clipY = y0;
		// When there is no overlap, width or height becomes 0 rather than negative, which makes
		// later draws get skipped.
		clipW = Math.max(0, x1 - x0);
		clipH = Math.max(0, y1 - y0);
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void push() {
		// The order here must match the indexes read back in pop.
		stack.push(new float[] { tx, ty, clipX, clipY, clipW, clipH, alpha });
	}

	public void pop() {
		// java.util.Stack throws EmptyStackException if pop runs without a matching push.
		float[] s = stack.pop();
		tx = s[0];
		ty = s[1];
		clipX = s[2];
		clipY = s[3];
		clipW = s[4];
		clipH = s[5];
		alpha = (int) s[6];
	}

	public void translate2D(float dx, float dy) {
		tx += dx;
		ty += dy;
	}

	public abstract void drawImage(UPImage img, int sx, int sy, int sw, int sh, float x, float y, int anchor);

	public abstract void drawString(String text, int color, int size, float x, float y, int anchor);
}
