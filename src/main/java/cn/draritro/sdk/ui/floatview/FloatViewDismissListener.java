/*
 * When the popup closes by any route, clears the ball's popup flag and restarts its blink and idle
 * timers.
 */
package cn.draritro.sdk.ui.floatview;

import android.widget.PopupWindow;

class FloatViewDismissListener implements PopupWindow.OnDismissListener {
	final FloatBallView floatView;

	FloatViewDismissListener(FloatBallView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void onDismiss() {
		floatView.popupShowing = false;
		floatView.startTimers();
	}
}
