/*
 * Feeds StrategyView's three prebuilt page views to the ViewPager, where each page object is the
 * view itself, added to and removed from the container by position. Because the views stay in
 * pages and are never rebuilt, a page removed offscreen keeps its list contents when it comes
 * back.
 */
package cn.draritro.sdk.ui.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class StrategyPagerAdapter extends PagerAdapter {
    final StrategyView strategy;

    StrategyPagerAdapter(StrategyView strategy) {
        this.strategy = strategy;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)this.strategy.pages.get(position));
    }

    public int getCount() {
        return this.strategy.pages.size();
    }

    /**
     * The default keeps every page at its position, so the pager does not rebuild pages on
     * notifyDataSetChanged.
     */
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View)this.strategy.pages.get(position));
        return this.strategy.pages.get(position);
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
