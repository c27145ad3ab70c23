/*
 * Click handler for a hotspot row's cover that forwards its bound HotspotInfo to the adapter's
 * listener through onItemClick. A click does nothing while no listener is set.
 */
package cn.draritro.sdk.adapter;

import android.view.View;

import cn.draritro.sdk.entry.HotspotInfo;

class HotspotItemClickListener implements View.OnClickListener {
	final HotspotListAdapter adapter;
	HotspotInfo item;

	public HotspotItemClickListener(HotspotListAdapter adapter, HotspotInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.listener.onItemClick(item);
			return;
		}
	}
}
