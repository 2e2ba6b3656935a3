/*
 * Callbacks for the three touch event types; true means the event is consumed.
 */
package gameengine.jvhe.unifyplatform.touch;

public interface UPTouchListener {

	boolean touchDown(UPTouchEvent event);

	boolean touchMove(UPTouchEvent event);

	boolean touchUp(UPTouchEvent event);
}
