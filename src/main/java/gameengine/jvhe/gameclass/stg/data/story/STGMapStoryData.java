/*
 * Holds a level's dialogue lines in a vector that callers fill and read directly.
 */
package gameengine.jvhe.gameclass.stg.data.story;

import java.util.Vector;

/**
 * 一关的故事：若干段对话
 */
public class STGMapStoryData {
	private Vector<STGDialogueData> dialogueDatas = new Vector<STGDialogueData>();

	public Vector<STGDialogueData> getDialogueDatas() {
		return dialogueDatas;
	}
}
