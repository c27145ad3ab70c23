package cn.draritro.sdk.ui.floatview;

import android.os.Handler;
import android.os.Message;

/**
 * Timer tasks run on the timer thread, and the views are changed here on the handler thread. The
 * no-arg Handler binds to the looper of the thread that built FloatBallView.
 */
class FloatHandler extends Handler {
	
	final FloatBallView floatView;

	FloatHandler(FloatBallView floatView) {
		super();
		this.floatView = floatView;
	}

	@Override
	public void handleMessage(Message msg) {

		// 2: collapse to the edge, 1: fade to the half icon
		if (msg.what == 2) {
			// After collapsing, enabled is false, so repeated collapse or blink messages do
			// nothing until the next touch.
			if (floatView.enabled) {
				floatView.setStates(true, false);
				floatView.refreshIcon();
			}
		} else if (msg.what == 1) {
			if (floatView.enabled) {
				floatView.dotView.setImageBitmap(floatView.dotRedTrans);
				floatView.iconView.setImageBitmap(floatView.iconDefaultHalf);
				floatView.windowParams.alpha = 1.0f;
				floatView.windowManager.updateViewLayout(floatView, floatView.windowParams);
			}
		}
		super.handleMessage(msg);
	}
}
