/*
 * Shows three strategy tabs, each a list page inside a ViewPager, under a header whose text and
 * underline mark the current page. initView builds and registers the three pages through initPage,
 * installs the pager adapter, highlights the first tab and starts a first-page load for each tab.
 * Pages are numbered 1 to 3 in the maps, list tags and load requests, while header tabs and pager
 * positions are numbered 0 to 2. The scroll listener advances the per-tab page counters, and the
 * maps that StrategyPageTask reads are filled before any load starts.
 */
package cn.draritro.sdk.ui.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.adapter.StrategyListAdapter;
import cn.draritro.sdk.ui.BaseAccountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StrategyView extends BaseAccountView {
    LayoutInflater inflater;
    ViewPager pager = null;
    /**
     * Page views in pager order, read by StrategyPagerAdapter; index 0 holds tab 1.
     */
    ArrayList pages = new ArrayList();
    /**
     * Tab number 1 to 3 mapped to that page's list adapter, which StrategyPageTask notifies after
     * appending.
     */
    Map adapters = new HashMap();
    /**
     * Tab number mapped to the live list shared with that tab's adapter and item click listener.
     */
    Map itemLists = new HashMap();
    /**
     * Tab number mapped to that page's empty hint view, shown or hidden by StrategyPageTask.
     */
    Map hintViews = new HashMap();
    AccountActivity activity;
    OnClickListener tabClickListener;
    /**
     * Last requested page for each tab, starting at 1; StrategyScrollListener increments one
     * before each further load.
     */
    int jingHuaPageNo = 1;
    int xinShouPageNo = 1;
    int jinJiePageNo = 1;
    private TextView jingHuaTab;
    private View jingHuaLine;
    private TextView xinShouTab;
    private View xinShouLine;
    private TextView jinJieTab;
    private View jinJieLine;
    /**
     * Holds only the most recently started task; earlier tasks keep running to completion.
     */
    private StrategyPageTask loadTask;

    public StrategyView(Context c) {
        super(c);
        this.initView(c);
    }

    private void setupPager() {
        this.pager.setAdapter(new StrategyPagerAdapter(this));
        this.pager.setOnPageChangeListener(new StrategyPageChangeListener(this));
    }

    /**
     * Takes a pager position 0 to 2: the chosen tab gets the nav color from resources on its text
     * and underline, and the other two get black text and a transparent line. For any other value
     * no tab changes.
     */
    final void updateTabColors(int tab) {
        Resources res = this.getContext().getResources();
        // Looked up by name on every call, so the color must exist in the host package.
        int currColor = res.getColor(this.getResources().getIdentifier("kkk_gonelue_nav", "color", this.getContext().getPackageName()));

        switch(tab) {
            case 0:
                this.jingHuaTab.setTextColor(currColor);
                this.jingHuaLine.setBackgroundColor(currColor);
                this.xinShouTab.setTextColor(Color.BLACK);
                this.xinShouLine.setBackgroundColor(Color.TRANSPARENT);
                this.jinJieTab.setTextColor(Color.BLACK);
                this.jinJieLine.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                this.xinShouTab.setTextColor(currColor);
                this.xinShouLine.setBackgroundColor(currColor);
                this.jingHuaTab.setTextColor(Color.BLACK);
                this.jingHuaLine.setBackgroundColor(Color.TRANSPARENT);
                this.jinJieTab.setTextColor(Color.BLACK);
                this.jinJieLine.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                this.jinJieTab.setTextColor(currColor);
                this.jinJieLine.setBackgroundColor(currColor);
                this.xinShouTab.setTextColor(Color.BLACK);
                this.xinShouLine.setBackgroundColor(Color.TRANSPARENT);
                this.jingHuaTab.setTextColor(Color.BLACK);
                this.jingHuaLine.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Starts a new task for one tab and page and replaces the loadTask reference with it.
     */
    final void loadPage(int page, int tab) {
        this.loadTask = new StrategyPageTask(this, page, tab);
        this.loadTask.execute(new Void[0]);
    }

    private void initView(Context c) {
        this.inflater = LayoutInflater.from(c);
        // Inflates into this view, so the pager and header views found below are its children.
        this.inflater.inflate(this.getResources().getIdentifier("kkk_gonglue", "layout", c.getPackageName()), this);
        this.pager = (ViewPager)this.findViewById(this.getResources().getIdentifier("kkk_viewpager", "id", c.getPackageName()));
        this.jingHuaTab = (TextView)this.findViewById(this.getResources().getIdentifier("kkk_tv_jinghua", "id", c.getPackageName()));
        this.xinShouTab = (TextView)this.findViewById(this.getResources().getIdentifier("kkk_tv_xinshou", "id", c.getPackageName()));
        this.jinJieTab = (TextView)this.findViewById(this.getResources().getIdentifier("kkk_tv_jinjie", "id", c.getPackageName()));
        this.jingHuaLine = this.findViewById(this.getResources().getIdentifier("kkk_line_jinghua", "id", c.getPackageName()));
        this.xinShouLine = this.findViewById(this.getResources().getIdentifier("kkk_line_xinshou", "id", c.getPackageName()));
        this.jinJieLine = this.findViewById(this.getResources().getIdentifier("kkk_line_jinjie", "id", c.getPackageName()));
        // Header tabs pass pager positions 0 to 2, not tab numbers.
        this.jingHuaTab.setOnClickListener(new TabClickListener(this, 0));
        this.xinShouTab.setOnClickListener(new TabClickListener(this, 1));
        this.jinJieTab.setOnClickListener(new TabClickListener(this, 2));
        // Every page comes from the same layout, inflated with no parent so the pager can add it
        // to its container later.
        View page1 = this.inflater.inflate(this.getResources().getIdentifier("kkk_gonglue_page", "layout", c.getPackageName()), null);
        View page2 = this.inflater.inflate(this.getResources().getIdentifier("kkk_gonglue_page", "layout", c.getPackageName()), null);
        View page3 = this.inflater.inflate(this.getResources().getIdentifier("kkk_gonglue_page", "layout", c.getPackageName()), null);
        // Pages are registered as tabs 1 to 3, one more than their pager position: page1 at
        // position 0 is tab 1.
        this.initPage(c, page1, 1);
        this.initPage(c, page2, 2);
        this.initPage(c, page3, 3);
        this.pages.add(page1);
        this.pages.add(page2);
        this.pages.add(page3);
        // Runs after all three pages are in pages, since the adapter reads its count from that
        // list.
        this.setupPager();
        this.updateTabColors(0);
        // The three first-page loads start only after initPage has filled every map they read.
        this.loadPage(this.jingHuaPageNo, 1);
        this.loadPage(this.xinShouPageNo, 2);
        this.loadPage(this.jinJiePageNo, 3);
    }

    /**
     * Registers one page under tab number which: a fresh list shared by the adapter and item click
     * listener, the page's hint view, and the adapter. The list view also gets the scroll listener
     * that loads further pages.
     */
    private void initPage(Context c, View v, int which) {
        ArrayList list = new ArrayList();
        this.itemLists.put(Integer.valueOf(which), list);
        TextView hint1 = (TextView)v.findViewById(this.getResources().getIdentifier("kkk_hint1", "id", this.getContext().getPackageName()));
        this.hintViews.put(Integer.valueOf(which), hint1);
        ListView listView = (ListView)v.findViewById(this.getResources().getIdentifier("kkk_gonelue_listview", "id", this.getContext().getPackageName()));
        StrategyListAdapter adapter = new StrategyListAdapter(c, list);
        this.adapters.put(Integer.valueOf(which), adapter);
        // StrategyScrollListener reads this tag back as an Integer to pick the page counter to
        // advance.
        listView.setTag(Integer.valueOf(which));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StrategyItemClickListener(this, list));
        listView.setOnScrollListener(new StrategyScrollListener(this));
    }

    public void setActivity(AccountActivity a) {
        this.activity = a;
    }

    /**
     * Only stores the listener in tabClickListener and does not pass it to the base view, so it is
     * never attached to this view.
     */
    public void setOnClickListener(OnClickListener l) {
        this.tabClickListener = l;
    }
}
