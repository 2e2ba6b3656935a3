/*
 * Parses one dialogue line from two fields: a numeric portrait index and the text to show.
 */
package gameengine.jvhe.gameclass.stg.data.story;

/**
 * 一段对话：头像 文字
 */
public class STGDialogueData {
	private int icon;
	private String text;

	public STGDialogueData(String[] f) {
		icon = Integer.parseInt(f[0]);
		text = f[1];
	}

	/**
	 * @return 头像 0..4
	 */
	public int getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}
}
