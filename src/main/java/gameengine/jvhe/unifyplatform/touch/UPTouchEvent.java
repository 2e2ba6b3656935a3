/*
 * One queued touch: its type and a copy of its points, converted from surface to design
 * coordinates when the event is built.
 */
package gameengine.jvhe.unifyplatform.touch;

import gameengine.jvhe.gameengine.GEDirector;

import toolset.java.math.Geometry2D;
import toolset.java.math.geometry.shape.UPPoint;

/**
 * 一次触摸，点已换算为设计坐标。
 */
public class UPTouchEvent {

	/** 0 按下，1 移动，2 抬起 */
	final int type;
	/**
	 * Holds exactly count points; the source array may be longer.
	 */
	private UPPoint[] points;

	UPTouchEvent(int type, UPPoint[] src, int count) {
		this.type = type;
		GEDirector director = GEDirector.getInstance();
		points = new UPPoint[count];
		for (int i = 0; i < count; i++) {
			// The conversion runs on the thread that queues the event, using the director's
			// surface size at that moment.
			points[i] = new UPPoint(director.toDesignX(src[i].getX()), director.toDesignY(src[i].getY()));
		}
	}

	public UPPoint getPointAt(int i) {
		// Throws if i is count or more.
		return points[i];
	}

	/**
	 * 第一个点是否在矩形内。
	 */
	public boolean check(int x, int y, int w, int h) {
		// Uses only the first point, with the half-open test of Geometry2D; an event with no
		// points throws here.
		return Geometry2D.isPointInRect(points[0].getX(), points[0].getY(), x, y, w, h);
	}
}
