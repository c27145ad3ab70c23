/*
 * Stacks a hidden progress bar above an inner ListView and watches the touches headed for the
 * list. A downward drag of more than 50 pixels, made while the list's first row sits at the top,
 * shows the bar and fires the listener once. The loading flag blocks further triggers until the
 * caller reports completion through onRefreshComplete, which also hides the bar.
 */
package cn.draritro.sdk.pull.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 列表在顶部时下拉, 显示加载条并回调加载更早的条目
 */
public class XCPullToLoadMoreListView extends LinearLayout {

    public interface OnRefreshListener {
        void onPullDownLoadMore();
    }

    private final ListView listView;
    private final ProgressBar header;
    private OnRefreshListener listener;
    private float downY;
    /**
     * True from a trigger until onRefreshComplete; it is set even when no listener is registered.
     */
    private boolean loading;

    public XCPullToLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new ProgressBar(context);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        loading = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !loading && ev.getY() - downY > 50
                && listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0)) {
            // Example: a down at y 200 and a move to y 260 give 60 > 50, so this runs. The top
            // check needs row 0 to be first and its top not scrolled above the view.
            loading = true;
            header.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onPullDownLoadMore();
            }
        }
        // Returning false never takes the gesture, so the list still scrolls and receives every
        // event.
        return false;
    }
}
