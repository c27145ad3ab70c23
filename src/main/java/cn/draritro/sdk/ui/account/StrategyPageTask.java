/*
 * Loads one page of strategy entries for one tab of StrategyView and updates that tab's list and
 * empty hint on the UI thread. The tab number keys the view's itemLists, adapters and hintViews
 * maps, which initPage fills before StrategyView starts any task. A non-empty page is appended and
 * hides the hint; an empty page shows the hint only if that tab has nothing yet.
 */
package cn.draritro.sdk.ui.account;

import android.os.AsyncTask;
import android.view.View;

import cn.draritro.sdk.adapter.StrategyListAdapter;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.entry.StrategyInfo;
import cn.draritro.sdk.util.Logger;

import java.util.List;

class StrategyPageTask extends AsyncTask<Void, Integer, List> {
    final StrategyView strategy;
    private int page;
    private int tab;

    /**
     * tab is the 1-to-3 number used as the map key, not the pager position.
     */
    public StrategyPageTask(StrategyView strategy, int page, int tab) {
        super();
        this.strategy = strategy;
        this.page = page;
        this.tab = tab;
    }

    protected List fetchStrategyPages(Void... arg0) {
        KkkApiClient client = KkkApiClient.createHttpClient(this.strategy.getContext());
        String json = client.fetchStrategy(this.page, this.tab);
        return StrategyInfo.parse(json);
    }

    protected void showPage(List result) {
        // The tab's list and adapter must already be registered by initPage, since they are read
        // without a containsKey check.
        if (result != null && !result.isEmpty()) {
            ((List)this.strategy.itemLists.get(Integer.valueOf(this.tab))).addAll(result);
            ((StrategyListAdapter)this.strategy.adapters.get(Integer.valueOf(this.tab))).notifyDataSetChanged();
            if (this.strategy.hintViews.containsKey(Integer.valueOf(this.tab))) {
                View view = (View)this.strategy.hintViews.get(Integer.valueOf(this.tab));
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        } else if (this.strategy.itemLists.containsKey(Integer.valueOf(this.tab))) {
            if (((List)this.strategy.itemLists.get(Integer.valueOf(this.tab))).size() == 0) {
                if (this.strategy.hintViews.containsKey(Integer.valueOf(this.tab))) {
                    View view = (View)this.strategy.hintViews.get(Integer.valueOf(this.tab));
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Logger.d("分页无数据 不用刷新");
            }
        } else if (this.strategy.hintViews.containsKey(Integer.valueOf(this.tab))) {
            View view = (View)this.strategy.hintViews.get(Integer.valueOf(this.tab));
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected List doInBackground(Void... params) {
        return this.fetchStrategyPages(params);
    }

    protected void onPostExecute(List result) {
        this.showPage(result);
    }
}
