/*
 * Dialog wrapping one ListView backed by a SingleChoiceAdapter, using the same style as the gift
 * dialog. The adapter is created lazily by the first setData call, so setData has to run before
 * setSelectPosition, which uses the adapter directly.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.draritro.sdk.adapter.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

	private Context mContext;
	private ListView listView;
	private SingleChoiceAdapter adapter;
	private List datas = null;
	
	
	public ListDialog(Context context) {
		super(
				context,
				context.getResources().getIdentifier("kkk_gift_dialog",
						"style", context.getPackageName()));// 生成对话框
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setContentView(mContext.getResources().getIdentifier("kkk_dialog_list",
				"layout", mContext.getPackageName()));
		listView = (ListView) findViewById(mContext.getResources().getIdentifier("listview", 
				"id", getContext().getPackageName()));

		
	}
	/**
	 * 刷新数据
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置数据
	 * @param list
	 */
	public void setData(List list) {
		// setData appends rather than replaces: setData([a,b]) followed by setData([c]) leaves
		// datas as [a,b,c].
		if (datas == null) {
			datas = new ArrayList();
		}
		if (list != null) {
			datas.addAll(list);
		}
		// The adapter is built and attached only on the first call, even when list was null, in
		// which case it starts with an empty list. Later calls only grow datas, and
		// notifyDataSetChanged refreshes the view.
		if (adapter == null) {
			adapter = new SingleChoiceAdapter(mContext, datas);
			listView.setAdapter(adapter);
		}
	}
	/**
	 * 列表监听事件
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * Stays -1 until setSelectPosition stores a value and passes it to the adapter.
	 */
	private int selectPosition = -1;
	/**
	 * 设置默认选中的
	 * @param position
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
		adapter.setSelectedIndex(selectPosition);
		adapter.notifyDataSetChanged();
	}
	
}
