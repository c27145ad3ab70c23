package cn.draritro.sdk.ui.account;

import android.widget.AbsListView;

/**
 * Requests the next page when a scroll state change finds the last row visible.
 */
class StrategyScrollListener implements AbsListView.OnScrollListener {
    final StrategyView strategy;

    StrategyScrollListener(StrategyView view) {
        strategy = view;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires on every state change at the bottom, so one fling can request several pages
        // in a row.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            int tab = (Integer)view.getTag();
            int page = 0;

            // Tags outside 1..3 leave page at 0 and still call loadPage.
            switch(tab) {
                case 1:
                    ++strategy.jingHuaPageNo;
                    page = strategy.jingHuaPageNo;
                    break;
                case 2:
                    ++strategy.xinShouPageNo;
                    page = strategy.xinShouPageNo;
                    break;
                case 3:
                    ++strategy.jinJiePageNo;
                    page = strategy.jinJiePageNo;
            }

            strategy.loadPage(page, tab);
        }

    }
}
