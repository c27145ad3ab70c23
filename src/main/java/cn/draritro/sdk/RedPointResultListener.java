/*
 * Receives red-dot check results. If tweets or packages changed, it passes both flags to the
 * floating ball so the matching dots show; otherwise it only logs that no update is needed.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.api.RedPointListener;
import cn.draritro.sdk.ui.floatview.FlyingBallManager;
import cn.draritro.sdk.util.Logger;

class RedPointResultListener
implements RedPointListener
{
	RedPointResultListener(RedPointCheckTask task)
	{
		this.task = task;
	}

	public void onRedPoint(boolean tweetChanged, boolean packageChanged)
	{
		if ((tweetChanged) || (packageChanged)) {
			Logger.d("检测到红点需要更新");
			FlyingBallManager.getInstance().showRedDot(tweetChanged, packageChanged);
		} else {
			Logger.d("红点无需更新");
		}
	}

	final RedPointCheckTask task;
}
