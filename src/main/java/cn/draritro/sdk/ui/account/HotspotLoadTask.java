/*
 * Fetches one page of hotspot items for HotspotView and merges it into the view's shared items
 * list on the UI thread. The page requested is the view's page counter, which is advanced after
 * every result, empty or not. Whether new items go to the top or the bottom depends on the view's
 * refreshing flag, which the pull-down listener sets.
 */
package cn.draritro.sdk.ui.account;

import android.os.AsyncTask;
import android.view.View;

import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.entry.HotspotInfo;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;

import java.util.List;

class HotspotLoadTask extends AsyncTask<Void, Integer, List> {
    final HotspotView hotspot;

    HotspotLoadTask(HotspotView view) {
        hotspot = view;
    }

    protected List fetchHotspots(Void... arg0) {
        KkkApiClient client = KkkApiClient.createHttpClient(this.hotspot.getContext());
        String json = client.fetchTweets(this.hotspot.page);
        return HotspotInfo.parse(json);
    }

    protected void showHotspots(List result) {
        if (result != null && result.size() != 0) {
            // A pull-down refresh prepends and lets the handler finish the refresh; a plain load
            // appends and scrolls to the end of the list.
            if (hotspot.refreshing) {
                this.hotspot.items.addAll(0, result);
            } else {
                this.hotspot.items.addAll(result);
            }

            if (hotspot.refreshing) {
                this.hotspot.handler.sendEmptyMessage(0);
            } else {
                this.hotspot.adapter.notifyDataSetChanged();
                this.hotspot.listView.setSelection(this.hotspot.adapter.getCount());
            }
        } else {
            // An empty first page is not announced as the last page; in both cases message 1 ends
            // any refresh indicator.
            if (this.hotspot.page != 1) {
                Logger.d("已经是最后一页了");
                ToastUitl.ToastMessage(this.hotspot.getContext(), "已经是最后一页了");
            }

            this.hotspot.handler.sendEmptyMessage(1);
        }

        // Advanced even when nothing arrived, so the next request asks for the following page.
        ++this.hotspot.page;
        // The empty hint shows only while the whole list is still empty.
        if (this.hotspot.items != null && this.hotspot.items.size() != 0) {
            this.hotspot.emptyHint.setVisibility(View.GONE);
        } else {
            this.hotspot.emptyHint.setVisibility(View.VISIBLE);
        }

    }

    protected List doInBackground(Void... arg0) {
        return this.fetchHotspots(arg0);
    }

    protected void onPostExecute(List result) {
        this.showHotspots(result);
    }
}
