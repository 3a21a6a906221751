/*
 * Four callbacks that each receive one android.os.Message.
 */
package unnamed;

import android.os.Message;

public interface MessageCallbacks {
	public void handleMessage(Message msg);
	public void processMessage(Message msg);
	public void dispatchMessage(Message msg);
	public void deliverMessage(Message msg);
}
