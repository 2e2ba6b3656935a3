/*
 * Shows a centred "ready" animation once after loading, then hides itself and asks the game
 * scene's story layer to show the current level's story. enable() recentres the sprite on the
 * screen and restarts the animation. update() ticks the sound and watches for the animation's end.
 * playSound() is a separate call, so the sound only plays when a caller asks for it.
 */
package gameengine.application.stg;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.game.STGGameScene;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.GESprite;
import gameengine.jvhe.unifyplatform.sound.UPSound;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;

/**
 * 载入完成后的READY提示层，提示结束后显示关卡故事
 */
public class STGLoadingLayer extends GELayer {
	private GESprite readySpr = new GESprite();
	private UPSound readySound;

	public STGLoadingLayer() {
		readySpr.initAnimation("loading");
		addSprite(readySpr);
		readySound = UPSoundManager.getInstance().createSound("ready");
		// Starts hidden, so the animation only plays once enable() is called.
		unable();
	}

	@Override
	public void enable() {
		super.enable();
		GEDirector director = GEDirector.getInstance();
		readySpr.setPosition(director.getScreenWidth() / 2,
				director.getScreenHeight() / 2);
		// 播放一次，停在最后一帧
		readySpr.playAnimation(readySpr.getActionId("loading"), 1);
	}

	/**
	 * 播放READY音效
	 */
	public void playSound() {
		UPSoundManager.getInstance().play(readySound, 1);
	}

	@Override
	public void update() {
		super.update();
		readySound.update();
		if (readySpr.isAnimationOver()) {
			unable();
			STGGameScene.getInstance().getGameStoryLayer()
					.showMapStory(STGGameData.getInstance().getCurrentLevel());
		}
	}
}
