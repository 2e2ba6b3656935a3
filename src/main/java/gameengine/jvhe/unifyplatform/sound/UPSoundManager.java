package gameengine.jvhe.unifyplatform.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 音效管理, 一个 SoundPool, 声音名对应 sound/名.wav。
 */
public class UPSoundManager {

	private static UPSoundManager instance;
	private SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private HashMap<String, UPSound> sounds = new HashMap<String, UPSound>();
	private Vector<Integer> streams = new Vector<Integer>();

	public static UPSoundManager getInstance() {
		if (null == instance) {
			instance = new UPSoundManager();
		}
		return instance;
	}

	public UPSound createSound(String name) {
		return createSound(name, 1, false);
	}

	/**
	 * @param resident 常驻, freeAll 不释放
	 */
	public UPSound createSound(String name, int priority, boolean resident) {
		UPSound sound = sounds.get(name);
		if (null == sound) {
			try {
				AssetFileDescriptor fd = NDKActivity.getInstance().getAssets().openFd("sound/" + name + ".wav");
				sound = new UPSound(pool.load(fd, priority), resident);
				fd.close();
				sounds.put(name, sound);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sound;
	}

	/**
	 * SoundPool 样本 id, 未创建为 0。
	 */
	public int getSoundResId(String name) {
		UPSound sound = sounds.get(name);
		return sound == null ? 0 : sound.soundId;
	}

	/**
	 * @param loop 播放次数, -1 循环
	 */
	public void play(int soundId, int loop) {
		start(soundId, loop);
	}

	public void play(UPSound sound, int loop) {
		sound.play(loop);
	}

	synchronized int start(int soundId, int loop) {
		int stream = pool.play(soundId, 1, 1, 1, loop < 0 ? -1 : Math.max(loop - 1, 0), 1);
		if (stream != 0) {
			streams.add(stream);
		}
		return stream;
	}

	public synchronized void stopAll() {
		for (int stream : streams) {
			pool.stop(stream);
		}
		streams.clear();
	}

	/**
	 * 卸载常驻以外的声音。
	 */
	public void freeAll() {
		Iterator<UPSound> it = sounds.values().iterator();
		while (it.hasNext()) {
			UPSound sound = it.next();
			if (!sound.resident) {
				pool.unload(sound.soundId);
				it.remove();
			}
		}
	}

	public void setVolumeUp() {
		adjust(AudioManager.ADJUST_RAISE);
	}

	public void setVolumeDown() {
		adjust(AudioManager.ADJUST_LOWER);
	}

	private void adjust(int direction) {
		AudioManager am = (AudioManager) NDKActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
	}
}
