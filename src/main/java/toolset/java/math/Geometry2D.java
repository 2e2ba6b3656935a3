/*
 * Geometry helper for rectangle hit tests.
 */
package toolset.java.math;

public class Geometry2D {

	/**
	 * 点是否在矩形内（含左上边，不含右下边）。
	 */
	public static boolean isPointInRect(float px, float py, float x, float y, float w, float h) {
		// Half-open: with x=0 and w=10, px=0 is inside and px=10 is outside, so adjacent
		// rectangles never both match.
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
