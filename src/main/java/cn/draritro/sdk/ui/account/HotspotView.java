/*
 * Shows a pageable list of hotspot items and starts loading the first page as soon as the view is
 * built. initView inflates the layout, wires the shared items list into the adapter, attaches the
 * item and pull listeners, and then calls loadData. Each load runs a HotspotLoadTask that reads
 * page and refreshing and writes items, page and the empty hint. Taps open pages from activity, so
 * setActivity must be called before items are tapped.
 */
package cn.draritro.sdk.ui.account;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.adapter.HotspotListAdapter;
import cn.draritro.sdk.pull.listview.XCPullToLoadMoreListView;
import cn.draritro.sdk.ui.BaseAccountView;

import java.util.ArrayList;
import java.util.List;

public class HotspotView extends BaseAccountView {
    public View view;
    ListView listView;
    XCPullToLoadMoreListView pullListView;
    HotspotListAdapter adapter;
    /**
     * Shared with the adapter and changed in place by HotspotLoadTask, so the adapter shows new
     * rows after notifyDataSetChanged.
     */
    List items = new ArrayList();
    /**
     * Next page to request; starts at 1 and is incremented after each load.
     */
    int page = 1;
    Handler handler = new HotspotHandler(this);
    AccountActivity activity;
    /**
     * Set by a pull-down; makes HotspotLoadTask prepend instead of append.
     */
    boolean refreshing;
    Context context;
    private HotspotLoadTask loadTask;
    TextView emptyHint;

    public HotspotView(Context c) {
        super(c);
        this.initView(c);
    }

    final void loadData() {
        this.loadTask = new HotspotLoadTask(this);
        this.loadTask.execute(new Void[0]);
    }

    private void initView(Context c) {
        this.context = c;
        LayoutInflater inflater = LayoutInflater.from(c);
        // Layouts and ids are looked up by name at runtime, so these resources must exist in the
        // host package under these names.
        this.view = inflater.inflate(this.getResources().getIdentifier("kkk_hotspot", "layout", c.getPackageName()), this);
        this.pullListView = (XCPullToLoadMoreListView)this.view.findViewById(this.getResources().getIdentifier("kkk_list", "id", c.getPackageName()));
        if (this.emptyHint == null) {
            this.emptyHint = (TextView)this.view.findViewById(this.getResources().getIdentifier("kkk_hint1", "id", this.context.getPackageName()));
        }

        this.listView = this.pullListView.getListView();
        this.adapter = new HotspotListAdapter(this.getContext(), this.items);
        this.adapter.setListener(new HotspotItemListener(this));
        this.listView.setAdapter(this.adapter);
        this.listView.setSelection(this.adapter.getCount());
        this.pullListView.setOnRefreshListener(new HotspotRefreshListener(this));
        this.refreshing = false;
        this.loadData();
    }

    @Override
    public void setActivity(AccountActivity a) {
        this.activity = a;
    }
}
