/*
 * Runs one level's play each frame. It spawns enemies from the scene's rows by frame count, fires
 * and moves hero and enemy bullets from the shared pool, and resolves collisions with centre-based
 * boxes. It also drops and collects coins, scrolls a mist overlay, and ends the level once
 * everything is cleared. init must run before loadResource, which reads sceneData, and both, plus
 * loadMistEffectResource, must run before update, which needs enemyDatas, the hitbox sizes and
 * mistImage. While the story layer is enabled, update does nothing and touches belong to the
 * story.
 */
package gameengine.jvhe.gameclass.stg.game;

import gameengine.jvhe.gameclass.stg.STGGameData;
import gameengine.jvhe.gameclass.stg.data.STGData;
import gameengine.jvhe.gameclass.stg.data.scene.STGEnemyData;
import gameengine.jvhe.gameclass.stg.data.scene.STGSceneData;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBullet;
import gameengine.jvhe.gameclass.stg.sprite.bullet.STGBulletPoolManager;
import gameengine.jvhe.gameclass.stg.sprite.coin.STGCoin;
import gameengine.jvhe.gameclass.stg.sprite.enemy.STGEnemy;
import gameengine.jvhe.gameclass.stg.sprite.hero.STGHero;
import gameengine.jvhe.gameengine.GEDirector;
import gameengine.jvhe.gameengine.GELayer;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimation;
import gameengine.jvhe.gameengine.gm.frameanimation.GMAnimationManager;
import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.UPImageManager;
import gameengine.jvhe.unifyplatform.sound.UPSoundManager;
import gameengine.jvhe.unifyplatform.touch.UPTouchEvent;

import java.util.Vector;

import toolset.java.math.geometry.shape.UPPoint;

/**
 * 游戏运行层：英雄、敌人、子弹和货币的逻辑
 */
public class STGGameLayer extends GELayer {
	// 各动画的第一个模块
	private static final int MODULE = 0x0A000000;
	/**
	 * Number of updates between automatic hero shots, so the hero fires once every 6 updates.
	 */
	private static final int HERO_FIRE_INTERVAL = 6;
	private static final int HERO_BULLET_SPEED = 16;
	private static final int ENEMY_BULLET_SPEED = 6;
	/**
	 * Hit points a bomb takes from every enemy on screen.
	 */
	private static final int BOMB_DAMAGE = 20;
	private static final String MIST_PATH = "map/mist.png";

	private STGGameScene scene;
	private STGSceneData sceneData;
	private STGHero hero;
	private Vector<STGEnemyData> enemyDatas;
	private Vector<STGEnemy> enemies = new Vector<STGEnemy>();
	private Vector<STGCoin> coins = new Vector<STGCoin>();
	private STGBulletPoolManager pool = STGBulletPoolManager.getInstance();
	// 关卡开始后的帧数
	private int time;
	/**
	 * Number of enemy rows already spawned; compared with enemyDatas.size() to tell when the level
	 * is cleared.
	 */
	private int spawnCount;
	/**
	 * Counts down to the next hero shot. It starts at 0, so the first update gives --0 = -1 <= 0
	 * and fires at once.
	 */
	private int fireDelay;
	private UPImage backgroundImage;
	private UPImage mistImage;
	/**
	 * Top y of the mist image. It starts above the screen, moves down each update and wraps back
	 * above once past the bottom.
	 */
	private int mistY;
	/**
	 * Last touch point, kept so touchMove moves the hero by the finger's delta instead of snapping
	 * it to the finger.
	 */
	private float touchX;
	private float touchY;
	// 碰撞用的尺寸
	private int heroW;
	private int heroH;
	private int enemyW;
	private int enemyH;
	private int coinW;
	private int coinH;
	/**
	 * Index 0 is the hero bullet and index 1 is the enemy bullet, matching modules MODULE and
	 * MODULE + 1.
	 */
	private int[] bulletW = new int[2];
	private int[] bulletH = new int[2];

	public STGGameLayer(STGGameScene scene) {
		this.scene = scene;
	}

	/**
	 * 初始化英雄和本关的敌人数据
	 */
	public void init() {
		sceneData = scene.getSceneData();
		enemyDatas = sceneData.getEnemyDatas();
		GEDirector director = GEDirector.getInstance();
		// Hero starts centred horizontally, 200 pixels above the bottom: (240, 600) on the 480x800
		// design screen.
		hero = new STGHero(director.getScreenWidth() / 2,
				director.getScreenHeight() - 200);
	}

	/**
	 * 载入动画和背景图
	 */
	public void loadResource() {
		GMAnimationManager manager = GMAnimationManager.getInstance();
		GMAnimation animation = manager.create("hero");
		heroW = animation.getStaticWidth(MODULE);
		heroH = animation.getStaticHeight(MODULE);
		animation = manager.create("enemy");
		enemyW = animation.getStaticWidth(MODULE);
		enemyH = animation.getStaticHeight(MODULE);
		animation = manager.create("coin");
		coinW = animation.getStaticWidth(MODULE);
		coinH = animation.getStaticHeight(MODULE);
		// 0 英雄子弹，1 敌人子弹
		animation = manager.create("bullet");
		for (int i = 0; i < 2; i++) {
			bulletW[i] = animation.getStaticWidth(MODULE + i);
			bulletH[i] = animation.getStaticHeight(MODULE + i);
		}
		String path = sceneData.getBackgroundPath();
		if (path != null) {
			backgroundImage = UPImageManager.getInstance().createImage(path);
		}
	}

	public UPImage getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * 载入雾效图片，半透明地画在战场上
	 */
	public void loadMistEffectResource() {
		mistImage = UPImageManager.getInstance().createImage(MIST_PATH);
		// Starts fully above the screen so the mist slides in from the top.
		mistY = -mistImage.getHeight();
	}

	/**
	 * 地图滚动速度，暂停或剧情时为0
	 */
	public int getSceneVerticalMoveSpeed() {
		// Returns zero while this layer is paused or the story shows, so the map stops scrolling
		// together with the action.
		if (!isUpdate() || scene.getGameStoryLayer().isEnable()) {
			return 0;
		}
		return sceneData.getSceneVerticalMoveSpeed();
	}

	public STGHero getHero() {
		return hero;
	}

	/**
	 * 两个以(x, y)为中心的矩形是否相交
	 */
	private static boolean isHit(float x1, float y1, int w1, int h1,
			float x2, float y2, int w2, int h2) {
		// Compares doubled centre distance with summed sizes. Widths 20 and 40 with centres 25
		// apart give 50 < 60, a hit; 30 apart gives 60 < 60, false, so boxes that only touch edges
		// do not collide.
		return Math.abs(x1 - x2) * 2 < w1 + w2
				&& Math.abs(y1 - y2) * 2 < h1 + h2;
	}

	private boolean isHitHero(float x, float y, int w, int h) {
		return isHit(x, y, w, h, hero.getX(), hero.getY(), heroW, heroH);
	}

	/**
	 * 击毁敌人：加分、经验，掉落货币，播放爆炸声
	 */
	private void destroyEnemy(int index) {
		// Removes by index, so callers loop backwards to keep the remaining indices valid.
		STGEnemy enemy = enemies.remove(index);
		STGEnemyData data = enemy.getData();
		scene.addScore(data.getScore());
		// Experience equals the enemy's starting hp from its row, not what it has left.
		scene.addEmpirical(data.getHp());
		// The coin drops at the enemy's last position.
		coins.add(new STGCoin(data.getCoinType(), enemy.getX(), enemy.getY()));
		UPSoundManager soundManager = UPSoundManager.getInstance();
		soundManager.play(soundManager.getSoundResId(STGData.getInstance()
				.getPopSoundPath()), 1);
	}

	/**
	 * 炸弹：清除敌人子弹并伤害所有敌人
	 */
	public void bomb() {
		// Hiding a bullet returns it to the pool as free.
		STGBullet[] enemyBullets = pool.getBullets(false);
		for (int i = 0; i < enemyBullets.length; i++) {
			STGBullet bullet = enemyBullets[i];
			bullet.setVisable(false);
		}
		// Walks backwards so destroyEnemy's removal does not skip the next enemy.
		for (int i = enemies.size() - 1; i >= 0; i--) {
			if (enemies.get(i).hurt(BOMB_DAMAGE)) {
				destroyEnemy(i);
			}
		}
	}

	public void update() {
		// 剧情显示时关卡静止
		if (scene.getGameStoryLayer().isEnable()) {
			return;
		}
		int screenHeight = GEDirector.getInstance().getScreenHeight();
		// 敌人按时间入场
		for (int i = 0; i < enemyDatas.size(); i++) {
			STGEnemyData data = enemyDatas.get(i);
			if (data.getTime() == time) {
				// The enemy's centre starts half a height above the top, so it enters from just
				// off-screen.
				enemies.add(new STGEnemy(data, -enemyH / 2));
				spawnCount++;
			}
		}
		// Incremented after spawning, so a row with time 0 spawns on the first update.
		time++;
		hero.update();
		if (--fireDelay <= 0) {
			fireDelay = HERO_FIRE_INTERVAL;
			// Fires from the hero's top edge straight up at 16 pixels per update.
			pool.fire(true, hero.getX(), hero.getY() - heroH / 2, 0,
					-HERO_BULLET_SPEED);
		}
		STGBullet[] heroBullets = pool.getBullets(true);
		for (int i = 0; i < heroBullets.length; i++) {
			STGBullet bullet = heroBullets[i];
			if (bullet.isVisable()) {
				bullet.update();
			}
		}
		// Walks backwards because enemies may be removed inside the loop.
		for (int i = enemies.size() - 1; i >= 0; i--) {
			STGEnemy enemy = enemies.get(i);
			enemy.update();
			float x = enemy.getX();
			float y = enemy.getY();
			// An enemy that falls fully below the screen is dropped without score or coin, but it
			// already counted in spawnCount, so the level can still end.
			if (y - enemyH / 2 > screenHeight) {
				enemies.remove(i);
				continue;
			}
			// isFire is evaluated first, so an enemy's countdown advances every update even above
			// the screen. Shots are released only once its centre y is positive.
			if (enemy.isFire() && y > 0) {
				// 瞄准英雄
				float dx = hero.getX() - x;
				float dy = hero.getY() - y;
				// Scales the aim vector to length 6 per update; dx 30 and dy 40 give len 50 and
				// velocity (3.6, 4.8). Math.max(1, ...) avoids dividing by zero when the enemy
				// sits on the hero.
				float len = Math.max(1, (float) Math.hypot(dx, dy));
				pool.fire(false, x, y, dx * ENEMY_BULLET_SPEED / len, dy
						* ENEMY_BULLET_SPEED / len);
			}
			boolean isDestroyed = false;
			// Each visible hero bullet that overlaps is used up and deals 1 damage. The loop stops
			// at the killing hit, so the remaining bullets fly on.
			for (int j = 0; j < heroBullets.length; j++) {
				STGBullet bullet = heroBullets[j];
				if (bullet.isVisable()
						&& isHit(bullet.getX(), bullet.getY(), bulletW[0],
								bulletH[0], x, y, enemyW, enemyH)) {
					bullet.setVisable(false);
					if (enemy.hurt(1)) {
						isDestroyed = true;
						break;
					}
				}
			}
			// 与英雄相撞：敌人被毁，英雄受伤
			if (!isDestroyed && isHitHero(x, y, enemyW, enemyH)) {
				isDestroyed = true;
				hero.hurt(hero.getFullHp() / 4);
			}
			if (isDestroyed) {
				destroyEnemy(i);
			}
		}
		// Each enemy bullet that hits costs the hero a tenth of full hp.
		STGBullet[] enemyBullets = pool.getBullets(false);
		for (int i = 0; i < enemyBullets.length; i++) {
			STGBullet bullet = enemyBullets[i];
			if (bullet.isVisable()) {
				bullet.update();
				if (isHitHero(bullet.getX(), bullet.getY(), bulletW[1],
						bulletH[1])) {
					bullet.setVisable(false);
					hero.hurt(hero.getFullHp() / 10);
				}
			}
		}
		// A collected coin adds gold to the scene by type and to the stored gold count by value. A
		// coin that falls off the bottom is removed with no reward.
		for (int i = coins.size() - 1; i >= 0; i--) {
			STGCoin coin = coins.get(i);
			coin.update();
			if (isHitHero(coin.getX(), coin.getY(), coinW, coinH)) {
				scene.addGold(coin.getType());
				STGGameData.getInstance().addGoldCount(coin.getValue());
				coins.remove(i);
			} else if (coin.getY() - coinH / 2 > screenHeight) {
				coins.remove(i);
			}
		}
		// Moves one pixel per update faster than the row's scroll speed, reading the data directly
		// rather than getSceneVerticalMoveSpeed.
		mistY += sceneData.getSceneVerticalMoveSpeed() + 1;
		if (mistY > screenHeight) {
			mistY = -mistImage.getHeight();
		}
		// 所有敌人出场并被消灭，场上的货币也已拾取或落出屏幕
		if (hero.getHp() > 0 && spawnCount == enemyDatas.size()
				&& enemies.isEmpty() && coins.isEmpty()) {
			if (STGGameData.getInstance().getCurrentLevel() == STGData
					.getInstance().getLevelCount() - 1) {
				scene.goGameWin();
			} else {
				scene.goThroughLevel();
			}
		}
	}

	/**
	 * Draw order puts enemies at the bottom, then coins, hero bullets, the hero and enemy bullets,
	 * and the mist on top. Invisible pooled bullets are skipped inside GESprite.draw.
	 */
	public void draw(UPGraphics g) {
		for (int i = 0; i < enemies.size(); i++) {
			STGEnemy enemy = enemies.get(i);
			enemy.draw(g);
		}
		for (int i = 0; i < coins.size(); i++) {
			STGCoin coin = coins.get(i);
			coin.draw(g);
		}
		STGBullet[] heroBullets = pool.getBullets(true);
		for (int i = 0; i < heroBullets.length; i++) {
			STGBullet bullet = heroBullets[i];
			bullet.draw(g);
		}
		hero.draw(g);
		STGBullet[] enemyBullets = pool.getBullets(false);
		for (int i = 0; i < enemyBullets.length; i++) {
			STGBullet bullet = enemyBullets[i];
			bullet.draw(g);
		}
		// push and pop wrap the alpha change so it does not leak into later drawing.
		g.push();
		g.setAlpha(128);
		g.drawImage(mistImage, 0, 0, mistImage.getWidth(),
				mistImage.getHeight(), 0, mistY, 0);
		g.pop();
	}

	/**
	 * 拖动英雄，不消耗事件以便ui层仍能收到点击（剧情显示时除外）
	 */
	public boolean touchDown(UPTouchEvent e) {
		// Only the first pointer is used.
		UPPoint point = e.getPointAt(0);
		touchX = point.getX();
		touchY = point.getY();
		// 剧情显示时点击只属于剧情
		return scene.getGameStoryLayer().isEnable();
	}

	public boolean touchMove(UPTouchEvent e) {
		if (scene.getGameStoryLayer().isEnable()) {
			return false;
		}
		UPPoint point = e.getPointAt(0);
		GEDirector director = GEDirector.getInstance();
		// Moves by the finger's delta, then clamps so the hero's box stays on screen: x stays
		// within [heroW/2, 480 - heroW/2].
		float x = hero.getX() + point.getX() - touchX;
		float y = hero.getY() + point.getY() - touchY;
		x = Math.max(heroW / 2, Math.min(director.getScreenWidth() - heroW / 2, x));
		y = Math.max(heroH / 2, Math.min(director.getScreenHeight() - heroH / 2, y));
		hero.setPosition(x, y);
		// Stores the new point after moving, so the next delta is measured from here.
		touchX = point.getX();
		touchY = point.getY();
		return false;
	}

	public boolean touchUp(UPTouchEvent e) {
		// While the story shows, the release goes to the story layer and the event is consumed.
		if (scene.getGameStoryLayer().isEnable()) {
			scene.getGameStoryLayer().touchUp(e);
			return true;
		}
		return false;
	}
}
