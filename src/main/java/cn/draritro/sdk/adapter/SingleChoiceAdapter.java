/*
 * Adapter for a single-choice dialog list that shows each list element as text beside a radio
 * button. Only the row whose index equals selectedIndex is checked. Row views are recycled through
 * a SingleChoiceViewHolder kept in the view's tag.
 */
package cn.draritro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {
	private Context context;
	private List list;
	private LayoutInflater inflater;
	/**
	 * The value -1 matches no position, so no row is checked until an index is set.
	 */
	int selectedIndex = -1;

	public SingleChoiceAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * This only stores the index; rows pick it up the next time getView binds them.
	 */
	public void setSelectedIndex(int i) {
		this.selectedIndex = i;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		SingleChoiceViewHolder viewholder = null;
		if (view == null) {
			viewholder = new SingleChoiceViewHolder(this);
			view = inflater.inflate(context.getResources().getIdentifier("kkk_dialog_list_item", "layout", context.getPackageName()), null);
			viewholder.text = (TextView) view
					.findViewById(context.getResources().getIdentifier("textview", "id", context.getPackageName()));
			viewholder.radio = (RadioButton) view
					.findViewById(context.getResources().getIdentifier("rb", "id", context.getPackageName()));
			view.setTag(viewholder);
		} else {
			viewholder = (SingleChoiceViewHolder) view.getTag();
		}
		// Each element must be a CharSequence, such as a String, or the cast throws.
		viewholder.text.setText((CharSequence) list.get(i));
		// Both branches are needed because a recycled row may still be checked from its last
		// position; with selectedIndex 2, only row 2 is checked and all others are cleared.
		if (this.selectedIndex == i) {
			viewholder.radio.setChecked(true);
		} else {
			viewholder.radio.setChecked(false);
		}
		return view;
	}

}
