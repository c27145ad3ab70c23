/*
 * On each timer run, posts message 2 to the ball's handler, which collapses an enabled ball into
 * its edge tab.
 */
package cn.draritro.sdk.ui.floatview;

import android.os.Message;

import java.util.TimerTask;

class IdleTask extends TimerTask  {
	
	final FloatBallView floatView;

	IdleTask(FloatBallView floatView) {
		super();
		this.floatView = floatView;
	}

	@Override
	public void run() {
		Message message = floatView.handler.obtainMessage();
		message.what = 2;
		floatView.handler.sendMessage(message);
	}

}
