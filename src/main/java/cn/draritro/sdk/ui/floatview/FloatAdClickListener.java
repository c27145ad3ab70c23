/*
 * Click handler for the floating panel's ad image. It bumps a click counter kept in preferences,
 * collapses the ball and opens the ad's URL in WebviewPageActivity.
 */
package cn.draritro.sdk.ui.floatview;

import android.content.Intent;
import android.view.View;

import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.entry.AdEntry;
import cn.draritro.sdk.util.PrefsUtil;

class FloatAdClickListener implements View.OnClickListener {
	
	final FloatView floatView;
	final AdEntry adEntry;
	
	FloatAdClickListener(FloatView floatView, AdEntry adEntry) {
		super();
		this.floatView = floatView;
		this.adEntry = adEntry;
	}

	@Override
	public void onClick(View v) {
		// Counts clicks on the ad under key "log_9_0" (ad, dot off), before the ball is collapsed.
		int i = PrefsUtil.getInt(floatView.context, "log_9_0");
		PrefsUtil.putInt(floatView.context, "log_9_0", i+1);
		FlyingBallManager.getInstance().collapseBall();
		Intent intent = new Intent(floatView.context, WebviewPageActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("webview_url", adEntry.getUrl());
		// NEW_TASK is needed because the stored context may not be an Activity, and Android
		// requires this flag to start an activity from such a context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		floatView.context.startActivity(intent);
	}
}
