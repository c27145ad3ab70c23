/*
 * Switches StrategyView to the pager position given at construction (0 to 2), recoloring the
 * header before moving the pager.
 */
package cn.draritro.sdk.ui.account;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final StrategyView strategy;
    int tab;

    public TabClickListener(StrategyView strategy, int tab) {
        this.strategy = strategy;
        this.tab = tab;
    }

    public void onClick(View v) {
        this.strategy.updateTabColors(this.tab);
        this.strategy.pager.setCurrentItem(this.tab);
    }
}
