/*
 * On each timer run, posts message 1 to the ball's handler, which then shows the faded half icon
 * if enabled.
 */
package cn.draritro.sdk.ui.floatview;

import android.os.Message;

import java.util.TimerTask;

class BlinkTask extends TimerTask  {
	
	final FloatBallView floatView;

	BlinkTask(FloatBallView floatView) {
		super();
		this.floatView = floatView;
	}

	@Override
	public void run() {
		Message message = floatView.handler.obtainMessage();
		message.what = 1;
		floatView.handler.sendMessage(message);
	}
}
