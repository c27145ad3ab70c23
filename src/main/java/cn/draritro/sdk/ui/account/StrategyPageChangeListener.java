/*
 * Passes each selected ViewPager page index to StrategyView.updateTabColors; scroll and
 * scroll-state events are ignored.
 */
package cn.draritro.sdk.ui.account;

import android.support.v4.view.ViewPager;

/**
 * 翻页时高亮对应的攻略分类
 */
class StrategyPageChangeListener implements ViewPager.OnPageChangeListener {
    final StrategyView view;

    StrategyPageChangeListener(StrategyView view) {
        this.view = view;
    }

    public void onPageSelected(int position) {
        view.updateTabColors(position);
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }
}
