/*
 * Keeps the title, reader and time texts of one strategy row, with its adapter.
 */
package cn.draritro.sdk.adapter;

import android.widget.TextView;

class StrategyViewHolder {
    TextView title;
    TextView reader;
    TextView time;
    final StrategyListAdapter adapter;

    StrategyViewHolder(StrategyListAdapter adapter) {
        this.adapter = adapter;
    }
}
