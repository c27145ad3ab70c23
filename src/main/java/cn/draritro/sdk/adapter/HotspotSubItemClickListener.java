package cn.draritro.sdk.adapter;

import android.view.View;

import cn.draritro.sdk.entry.HotspotInfo;

/**
 * Sends a sub item click to the adapter listener, if one is set, with the sub item captured when
 * the row was built.
 */
class HotspotSubItemClickListener implements View.OnClickListener {
	final HotspotListAdapter adapter;
	HotspotInfo item;

	public HotspotSubItemClickListener(HotspotListAdapter adapter, HotspotInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.listener.onSubItemClick(item);
			return;
		}
	}
}
