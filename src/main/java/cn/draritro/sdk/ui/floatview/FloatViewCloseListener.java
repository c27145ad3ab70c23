package cn.draritro.sdk.ui.floatview;

import android.view.View;

/**
 * Close control for the panel. It asks the manager to hide the ball.
 */
class FloatViewCloseListener implements View.OnClickListener {
	
	final FloatView view;
	
	FloatViewCloseListener(FloatView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlyingBallManager.getInstance().hideBall();
	}
}
