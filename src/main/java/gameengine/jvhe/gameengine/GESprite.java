/*
 * A base sprite that plays one action of a cached frame animation at its position. update advances
 * the frame index and draw renders that frame's module with anchor 3. initAnimation must come
 * before getActionId or playAnimation. Invisible sprites still advance their frames.
 */
package gameengine.jvhe.gameengine;

import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;

/**
 * 精灵：在自己的位置上居中播放帧动画。
 */
public class GESprite {

	private GMAnimation animation;
	// 当前动作的各帧模块，未播放时为 null
	private int[] frames;
	private int frame;
	// -1 循环播放，其他值播放一次并停在最后一帧
	private int loop;
	private boolean update = true;
	private boolean visable = true;
	private float x;
	private float y;

	public void initAnimation(String name) {
		animation = GMAnimationManager.getInstance().create(name);
	}

	public int getActionId(String name) {
		return animation.getActionId(name);
	}

	public void playAnimation(int actionId, int loop) {
		// An unknown action id, such as -1 from getActionId, yields null frames, leaving the
		// sprite frozen and undrawn.
		frames = animation.getActionFrames(actionId);
		frame = 0;
		this.loop = loop;
	}

	public boolean isAnimationOver() {
		// True only for a non-looping action on its last frame; with 4 frames and loop 0, that
		// happens after three updates.
		return frames != null && loop != -1 && frame == frames.length - 1;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void update() {
		if (update && frames != null) {
			// Any loop value other than -1 stops on the last frame, while -1 wraps to frame 0.
			if (frame < frames.length - 1) {
				frame++;
			} else if (loop == -1) {
				frame = 0;
			}
		}
	}

	public void draw(UPGraphics g) {
		if (visable && frames != null) {
			animation.drawStatic(g, frames[frame], x, y, 3);
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setVisable(boolean visable) {
		this.visable = visable;
	}

	public boolean isVisable() {
		return visable;
	}

	/**
	 * 动画由 GMAnimationManager 释放，这里只放开引用。
	 */
	public void free() {
		// GMAnimationManager owns the animation, so this only drops references, which turns update
		// and draw into no-ops.
		animation = null;
		frames = null;
	}
}
