/*
 * Finishes a pull-down refresh on the UI thread: message 0 (new items were prepended) redraws the
 * list and then ends the refresh indicator, while message 1 (nothing new arrived) only ends it.
 */
package cn.draritro.sdk.ui.account;

import android.os.Handler;
import android.os.Message;

class HotspotHandler extends Handler {
    final HotspotView hotspot;

    HotspotHandler(HotspotView view) {
        hotspot = view;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            hotspot.adapter.notifyDataSetChanged();
            hotspot.pullListView.onRefreshComplete();
        } else if (msg.what == 1) {
            hotspot.pullListView.onRefreshComplete();
        }

    }
}
