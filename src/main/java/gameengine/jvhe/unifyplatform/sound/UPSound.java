/*
 * Wraps a loaded SoundPool sample id and its resident flag. If SoundPool could not start a stream,
 * play remembers the loop count and update retries it each time it is called until a stream
 * starts.
 */
package gameengine.jvhe.unifyplatform.sound;

/**
 * 一个已载入 SoundPool 的音效。
 */
public class UPSound {

	final int soundId;
	/**
	 * Resident sounds are skipped by UPSoundManager.freeAll.
	 */
	final boolean resident;
	private boolean waiting;
	private int waitLoop;

	UPSound(int soundId, boolean resident) {
		this.soundId = soundId;
		this.resident = resident;
	}

	void play(int loop) {
		// 流为 0：样本仍在载入，留待 update 重试
		waiting = UPSoundManager.getInstance().start(soundId, loop) == 0;
		waitLoop = loop;
	}

	public void update() {
		if (waiting) {
			// The call goes back through play, so waiting stays set for as long as start keeps
			// returning 0.
			play(waitLoop);
		}
	}
}
