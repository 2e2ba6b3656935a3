/*
 * A falling coin sprite that drops 3 pixels per update. Its type string picks both its animation
 * action and its value.
 */
package gameengine.jvhe.gameclass.stg.sprite.coin;

import gameengine.jvhe.gameengine.GESprite;

/**
 * 敌人掉落的货币：A金币，B银币，C铜币
 */
public class STGCoin extends GESprite {
	private static final int SPEED = 3;
	private String type;

	public STGCoin(String type, float x, float y) {
		this.type = type;
		initAnimation("coin");
		playAnimation(getActionId(type), -1);
		setPosition(x, y);
	}

	public String getType() {
		return type;
	}

	/**
	 * 拾取时增加的金币数
	 */
	public int getValue() {
		// "A" is worth 10 and "B" 5; any other type, including null, is worth 1.
		if ("A".equals(type)) {
			return 10;
		}
		if ("B".equals(type)) {
			return 5;
		} else {
			return 1;
		}
	}

	public void update() {
		super.update();
		setPosition(getX(), getY() + SPEED);
	}
}
