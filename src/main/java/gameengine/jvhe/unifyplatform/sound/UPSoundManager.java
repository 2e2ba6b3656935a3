/*
 * Singleton holding one SoundPool with at most 8 streams. Sounds are loaded from sound/<name>.wav,
 * cached by name and marked resident or not. start records every started stream against its sample
 * id, and stopAll and freeAll use that map to stop streams. Methods that touch the stream map are
 * synchronized.
 */
package gameengine.jvhe.unifyplatform.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 音效管理，一个 SoundPool，声音名对应 sound/名.wav。
 */
public class UPSoundManager {

	private static UPSoundManager instance;
	private SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	private HashMap<String, UPSound> sounds = new HashMap<String, UPSound>();
	// 播放中的流，值为其样本 id
	private HashMap<Integer, Integer> streams = new HashMap<Integer, Integer>();

	public static UPSoundManager getInstance() {
		if (null == instance) {
			instance = new UPSoundManager();
		}
		return instance;
	}

	public UPSound createSound(String name) {
		// Non-resident, priority 1.
		return createSound(name, 1, false);
	}

	/**
	 * @param resident 常驻，freeAll 不释放
	 */
	public UPSound createSound(String name, int priority, boolean resident) {
		UPSound sound = sounds.get(name);
		if (null == sound) {
			try {
				// A failed open is only printed: null is returned and nothing is cached, so the
				// next call tries again.
				AssetFileDescriptor fd = NDKActivity.getInstance().getAssets().openFd("sound/" + name + ".wav");
				// SoundPool loads asynchronously, so playing right away may not start a stream;
				// UPSound handles that by retrying.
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
	 * SoundPool 样本 id，未创建为 0。
	 */
	public int getSoundResId(String name) {
		UPSound sound = sounds.get(name);
		if (sound == null) {
			return 0;
		} else {
			return sound.soundId;
		}
	}

	/**
	 * @param loop 播放次数，-1 循环
	 */
	public void play(int soundId, int loop) {
		// The stream id is dropped, so a sample that has not finished loading stays silent here
		// without a retry.
		start(soundId, loop);
	}

	public void play(UPSound sound, int loop) {
		sound.play(loop);
	}

	synchronized int start(int soundId, int loop) {
		int repeat;
		// SoundPool's loop value counts extra repeats: loop 3 gives repeat 2 (three plays), 0 or 1
		// gives 0, and any negative loop gives -1 (endless).
		if (loop < 0) {
			repeat = -1;
		} else {
			repeat = Math.max(loop - 1, 0);
		}
		// Left and right volume 1, priority 1, rate 1.
		int stream = pool.play(soundId, 1, 1, 1, repeat, 1);
		// A 0 stream means nothing started, so nothing is recorded and the 0 reaches UPSound as
		// the retry signal.
		if (stream != 0) {
			streams.put(stream, soundId);
		}
		return stream;
	}

	public synchronized void stopAll() {
		Iterator<Integer> it = streams.keySet().iterator();
		while (it.hasNext()) {
			// Streams that have already finished are still in the map and are stopped too.
			pool.stop(it.next());
		}
		streams.clear();
	}

	/**
	 * 停止并卸载常驻以外的声音（循环播放的流直到 stop 才停）。
	 */
	public synchronized void freeAll() {
		Iterator<UPSound> it = sounds.values().iterator();
		while (it.hasNext()) {
			UPSound sound = it.next();
			if (!sound.resident) {
				// Only this sound's streams are stopped and removed from the map; streams of
				// resident sounds keep playing.
				Iterator<Map.Entry<Integer, Integer>> playing = streams.entrySet().iterator();
				while (playing.hasNext()) {
					Map.Entry<Integer, Integer> stream = playing.next();
					if (stream.getValue() == sound.soundId) {
						pool.stop(stream.getKey());
						playing.remove();
					}
				}
				pool.unload(sound.soundId);
				// Removing through the iterator keeps the loop over sounds valid while entries are
				// dropped.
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
		// Flags 0, so no volume panel is requested.
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
	}
}
