/*
 * Adapter that shows StrategyInfo entries as rows with title, reader and time text, read directly
 * from the item's fields. Row views are inflated from a layout named kkk_gonglue_item in the host
 * package. They are recycled through a StrategyViewHolder kept in the view tag, so the layout and
 * id lookups run only for new views.
 */
package cn.draritro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.draritro.sdk.entry.StrategyInfo;

import java.util.List;

public class StrategyListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List list;

	public StrategyListAdapter(Context context, List list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// The list must not be null here or in getView.
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		StrategyViewHolder viewholder = null;
		// Each element of the list must be a StrategyInfo, or the cast throws.
		StrategyInfo strategyinfo = (StrategyInfo) list.get(i);
		if (view == null) {
			viewholder = new StrategyViewHolder(this);
			view = inflater.inflate(context.getResources().getIdentifier("kkk_gonglue_item", "layout", context.getPackageName()), null);
			viewholder.title = (TextView) view
					.findViewById(context.getResources().getIdentifier("kkk_title", "id", context.getPackageName()));
			viewholder.reader = (TextView) view.findViewById(context.getResources().getIdentifier("kkk_reader", "id", context.getPackageName()));
			viewholder.time = (TextView) view
					.findViewById(context.getResources().getIdentifier("kkk_time", "id", context.getPackageName()));
			view.setTag(viewholder);
		} else {
			viewholder = (StrategyViewHolder) view.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps text from the item
		// it showed before.
		viewholder.title.setText(strategyinfo.title);
		viewholder.reader.setText(strategyinfo.reader);
		viewholder.time.setText(strategyinfo.time);
		return view;
	}
}
