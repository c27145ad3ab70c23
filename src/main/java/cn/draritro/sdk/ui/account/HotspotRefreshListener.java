/*
 * Pulling the list down marks the view as refreshing and starts another page load, so
 * HotspotLoadTask prepends its results and finishes through the handler.
 */
package cn.draritro.sdk.ui.account;

import cn.draritro.sdk.pull.listview.XCPullToLoadMoreListView;

class HotspotRefreshListener implements XCPullToLoadMoreListView.OnRefreshListener {
    final HotspotView hotspot;

    HotspotRefreshListener(HotspotView view) {
        hotspot = view;
    }

    public void onPullDownLoadMore() {
        hotspot.refreshing = true;
        hotspot.loadData();
    }
}
