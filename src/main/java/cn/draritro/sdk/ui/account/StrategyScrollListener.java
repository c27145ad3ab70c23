package cn.draritro.sdk.ui.account;

import android.widget.AbsListView;

/**
 * Requests the next page when a scroll comes to rest with the last row visible.
 */
class StrategyScrollListener implements AbsListView.OnScrollListener {
    final StrategyView strategy;

    StrategyScrollListener(StrategyView view) {
        strategy = view;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll that comes to rest at the last row of a filled list requests the next
        // page, so one fling requests one page.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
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
