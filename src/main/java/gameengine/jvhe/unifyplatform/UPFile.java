/*
 * Save-file access: openWrite or openRead gives a stream for a path, and close ends it before the
 * next stream is opened.
 */
package gameengine.jvhe.unifyplatform;

import gameengine.jvhe.unifyplatform.ndk.NDKFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 存档文件，同一时间只开一个流。
 */
public abstract class UPFile {

	public abstract DataOutputStream openWrite(String path);

	public abstract DataInputStream openRead(String path);

	public abstract void close();

	/**
	 * Returns a new NDKFile each call, so each caller gets its own handle.
	 */
	public static UPFile create() {
		return new NDKFile();
	}
}
