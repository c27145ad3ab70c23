package cn.draritro.sdk.ui.floatview;

import android.view.View;

/**
 * Close control for the panel. It asks the manager to collapse the ball.
 */
class FloatViewCloseListener implements View.OnClickListener {
	
	final FloatView view;
	
	FloatViewCloseListener(FloatView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		FlyingBallManager.getInstance().collapseBall();
	}
}
