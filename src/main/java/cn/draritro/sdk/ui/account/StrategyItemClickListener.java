/*
 * Opens the tapped strategy's url in WebviewPageActivity, started from the StrategyView's activity
 * in a new task with a flag extra of 1.
 */
package cn.draritro.sdk.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.entry.StrategyInfo;

import java.util.List;

class StrategyItemClickListener implements AdapterView.OnItemClickListener {
    final StrategyView strategy;
    final List items;

    StrategyItemClickListener(StrategyView strategy, List items) {
        super();
        this.strategy = strategy;
        this.items = items;
    }

    public void onItemClick(AdapterView adapter, View view, int pos, long id) {
        Intent intent = new Intent(strategy.activity, WebviewPageActivity.class);
        // items is the tab's live list shared with its adapter, so pos finds rows appended by
        // later page loads as well.
        intent.putExtra("webview_url", ((StrategyInfo)this.items.get(pos)).url);
        intent.putExtra("flag", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        strategy.activity.startActivity(intent);
    }
}
