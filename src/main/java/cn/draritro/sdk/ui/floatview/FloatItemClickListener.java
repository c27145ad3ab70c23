/*
 * Routes a click on a floating-menu item by its type string: types 1 to 4 open AccountActivity,
 * and any other type opens the item's URL in WebviewPageActivity. Each click bumps a per-slot
 * counter in preferences. Types 1 and 4 also clear their red dot on the FloatView, both on screen
 * and in the stored preference, and hide the ball's dot once neither dot is left.
 */
package cn.draritro.sdk.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.entry.MenuEntry;
import cn.draritro.sdk.util.PrefsUtil;

/**
 * Handles clicks on a menu item. The type is the item type and index is its 1-based slot, which is
 * used in the click-log keys.
 */
class FloatItemClickListener implements View.OnClickListener {
	
	final FloatView floatView;
	final String type;
	final int index;
	final MenuEntry item;
	
	FloatItemClickListener(FloatView floatView, String type, int index, MenuEntry item) {
		super();
		this.floatView = floatView;
		this.type = type;
		this.index = index;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		FlyingBallManager.getInstance().collapseBall();
		if ("1".equals(type)) {
			// The counter key records whether the dot was showing at click time, and it is read
			// before the dot is cleared. For example, slot 2 gives log_2_1 with the tweet dot on
			// and log_2_0 with it off.
			int i = PrefsUtil.getInt(floatView.context, "log_" + index + "_" + (floatView.tweetShown ? 1 : 0));
			PrefsUtil.putInt(floatView.context, "log_" + index + "_" + (floatView.tweetShown ? 1 : 0), i+1);
			if (floatView.tweetShown) {
				floatView.tweetShown = false;
				floatView.tweetDot.setVisibility(View.INVISIBLE);
				PrefsUtil.putBoolean(floatView.context, "tweet_show", false);
				// The ball's own dot stays while the package dot is still shown.
				if (!floatView.packageShown) {
					FlyingBallManager.getInstance().hideRedDot();
				}
			}
			// The cast needs floatView.context to be an Activity; otherwise it throws
			// ClassCastException.
			AccountActivity.start((Activity) floatView.context, 0);
			// Returns early because this click was already counted above; the counter at the end
			// is only for the other types.
			return;
		} else if ("2".equals(type)) {
			AccountActivity.start((Activity) floatView.context, 3);
		} else if ("3".equals(type)) {
			AccountActivity.start((Activity) floatView.context, 2);
		} else if ("4".equals(type)) {
			int i = PrefsUtil.getInt(floatView.context, "log_" + index + "_" + (floatView.packageShown ? 1 : 0));
			PrefsUtil.putInt(floatView.context, "log_" + index + "_" + (floatView.packageShown ? 1 : 0), i+1);
			if (floatView.packageShown) {
				floatView.packageShown = false;
				floatView.packageDot.setVisibility(View.INVISIBLE);
				PrefsUtil.putBoolean(floatView.context, "package_show", false);
				if (!floatView.tweetShown) {
					FlyingBallManager.getInstance().hideRedDot();
				}
			}
			AccountActivity.start((Activity) floatView.context, 1);
			return;
		} else {
			FlyingBallManager.getInstance().collapseBall();
			Intent intent = new Intent(floatView.context, WebviewPageActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("webview_url", this.item.getUrl());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			floatView.context.startActivity(intent);
		}
		// Types 2 and 3 and URL items land here and always count under dot state 0, e.g. slot 5
		// gives log_5_0.
		int i = PrefsUtil.getInt(floatView.context, "log_" + index + "_" + (0));
		PrefsUtil.putInt(floatView.context, "log_" + index + "_" + (0), i+1);
	}
}
