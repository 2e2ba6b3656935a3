/*
 * Loads a frame animation from a whitespace-separated text file. An image line names the sheet,
 * module lines give id x y w h, and action lines give id, name and frame module ids. Drawing looks
 * up a module's rectangle and draws that part of the sheet. Unknown keywords are ignored, and an
 * IOException is printed, leaving whatever was parsed so far.
 */
package gameengine.jvhe.gameengine.gm.frameanimation;

import gameengine.jvhe.unifyplatform.UPGraphics;
import gameengine.jvhe.unifyplatform.UPImage;
import gameengine.jvhe.unifyplatform.ndk.NDKFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * 帧动画：从 anim/NAME.txt 读入图片、模块（图片上的矩形）和动作（每帧一个模块）。
 */
public class GMAnimation {

	private UPImage sheet;
	// 模块 id -> {x, y, w, h}
	private Hashtable<Integer, int[]> modules = new Hashtable<Integer, int[]>();
	// 动作 id -> 各帧模块 id
	private Hashtable<Integer, int[]> actions = new Hashtable<Integer, int[]>();
	private Hashtable<String, Integer> actionIds = new Hashtable<String, Integer>();

	public GMAnimation(String name) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					NDKFile.getInputStream("anim/" + name + ".txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Trims then splits on whitespace; a blank line yields [""], which matches no
				// keyword.
				String[] p = line.trim().split("\\s+");
				if (p[0].equals("image")) {
					sheet = new UPImage(p[1]);
				} else if (p[0].equals("module")) {
					modules.put(Integer.valueOf(p[1]), new int[] { Integer.parseInt(p[2]),
							Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]) });
				} else if (p[0].equals("action")) {
					Integer id = Integer.valueOf(p[1]);
					// Frame ids start at index 3. "action 0 fly 5 6 7" gives id 0, name fly and
					// frames {5, 6, 7}.
					int[] frames = new int[p.length - 3];
					for (int i = 0; i < frames.length; i++) {
						frames[i] = Integer.parseInt(p[i + 3]);
					}
					actions.put(id, frames);
					// A repeated name maps to the later id, and a repeated id overwrites its
					// frames.
					actionIds.put(p[2], id);
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void drawStaticModule(UPGraphics g, int moduleId, int x, int y, int anchor) {
		drawStatic(g, moduleId, x, y, anchor);
	}

	public void drawStatic(UPGraphics g, int moduleId, float x, float y, int anchor) {
		// The module id must exist; otherwise m is null and reading it throws
		// NullPointerException.
		int[] m = modules.get(moduleId);
		g.drawImage(sheet, m[0], m[1], m[2], m[3], x, y, anchor);
	}

	/**
	 * Same precondition as drawStatic: the module id must be present.
	 */
	public int getStaticWidth(int moduleId) {
		return modules.get(moduleId)[2];
	}

	public int getStaticHeight(int moduleId) {
		return modules.get(moduleId)[3];
	}

	/**
	 * Draws the text through the graphics object directly, without using the sheet.
	 */
	public void drawStaticString(UPGraphics g, String text, int color, int size, float x, float y, int anchor) {
		g.drawString(text, color, size, x, y, anchor);
	}

	/**
	 * @return 动作 id，没有该名字时为 -1
	 */
	public int getActionId(String name) {
		Integer id = actionIds.get(name);
		if (id == null) {
			return -1;
		} else {
			return id;
		}
	}

	/**
	 * @return 动作的各帧模块 id，没有该动作时为 null
	 */
	public int[] getActionFrames(int actionId) {
		return actions.get(actionId);
	}

	/**
	 * Frees only the sheet image, which must have been loaded.
	 */
	public void free() {
		sheet.free();
	}
}
