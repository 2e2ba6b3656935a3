/*
 * Mutable 2D point with float coordinates; the no-argument constructor leaves it at (0,0).
 */
package toolset.java.math.geometry.shape;

public class UPPoint {

	private float x;
	private float y;

	public UPPoint() {
	}

	public UPPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Objects that keep a reference to this point, such as STGAchievementLayer's aniPos read in
	 * GameDataTest, see the change.
	 */
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
