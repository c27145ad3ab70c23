/*
 * List adapter that shows HotspotInfo entries, each with a date, a title and a cover image,
 * followed by a divider and a row for every sub item. Row views are recycled through a
 * HotspotViewHolder stored as the view's tag, and every resource id is looked up by name in the
 * host package at runtime. Cover and sub-item clicks create HotspotItemClickListener and
 * HotspotSubItemClickListener, which read the listener field only when clicked. Because of this,
 * setListener takes effect for rows that are already bound.
 */
package cn.draritro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.HotspotInfo;

import java.util.List;

public class HotspotListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List list;

	/**
	 * This field is package-visible so the click listeners can read it when a click happens; while
	 * it is null, clicks are ignored.
	 */
	HotspotListener listener;

	public HotspotListAdapter(Context context, List list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setListener(HotspotListener listener) {
		this.listener = listener;
	}

	/**
	 * The list must not be null here or in getView.
	 */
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
		HotspotViewHolder viewholder = null;
		HotspotInfo hotspotinfo = (HotspotInfo) list.get(i);
		// Inflation and id lookups run only for a fresh view; a recycled view brings its holder
		// through its tag.
		if (view == null) {
			viewholder = new HotspotViewHolder(this);
			view = inflater.inflate(context.getResources().getIdentifier("kkk_hotspot_item", "layout", context.getPackageName()), null);
			viewholder.date = (TextView) view.findViewById(context.getResources().getIdentifier("kkk_tv_date", "id", context.getPackageName()));
			viewholder.title = (TextView) view
					.findViewById(context.getResources().getIdentifier("kkk_tv_title", "id", context.getPackageName()));
			viewholder.cover = (ImageView) view
					.findViewById(context.getResources().getIdentifier("kkk_iv_cover", "id", context.getPackageName()));
			viewholder.container = (LinearLayout) view.findViewById(context.getResources().getIdentifier("kkk_ll_container", "id", context.getPackageName()));
			viewholder.coverLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("kkk_rl_cover", "id", context.getPackageName()));
			view.setTag(viewholder);
		} else {
			viewholder = (HotspotViewHolder) view.getTag();
		}
		viewholder.date.setText(hotspotinfo.getDate());
		viewholder.title.setText(hotspotinfo.getTitle());
		// Any exception from loading the cover image is caught and dropped, so the rest of the row
		// still binds.
		try {
			ApiClient.getInstance(context).loadImage(hotspotinfo.getImageUrl(), viewholder.cover);
		} catch (Exception e) {
		}
		// A new listener is set on every bind, so a recycled row always points at the item it
		// currently shows.
		viewholder.coverLayout.setOnClickListener(new HotspotItemClickListener(this, hotspotinfo));
		// A recycled view still holds the sub rows of its previous item, so the container is
		// cleared before they are rebuilt. Without this step, sub rows would pile up on every
		// rebind.
		viewholder.container.removeAllViews();
		// With a null sub-item list, only the top row is shown. With two sub items, the container
		// ends up with four children: divider, row, divider, row.
		if (hotspotinfo.getSubItems() != null)
			for (int j = 0; j < hotspotinfo.getSubItems().size(); j++) {
				HotspotInfo subItem = (HotspotInfo) hotspotinfo.getSubItems().get(j);
				// divider line above each sub item
				View divider = new View(context);
				// The divider fills the width, is one pixel high, and takes its colour from the
				// colour resource named kkk_line.
				divider.setLayoutParams(
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				divider.setBackgroundColor(context.getResources().getColor(
						context.getResources().getIdentifier("kkk_line", "color", context.getPackageName())));
				viewholder.container.addView(divider);
				View subView = inflater.inflate(context.getResources().getIdentifier("kkk_hotspot_item_subitem", "layout",
						context.getPackageName()), null);
				TextView textview = (TextView) subView.findViewById(context.getResources().getIdentifier("kkk_tv_sub_title",
						"id", context.getPackageName()));
				ImageView imageview = (ImageView) subView.findViewById(context.getResources().getIdentifier("kkk_iv_sub_icon",
						"id", context.getPackageName()));
				LinearLayout linearlayout = (LinearLayout) subView.findViewById(context.getResources().getIdentifier("kkk_ll_sub", "id",
						context.getPackageName()));
				textview.setText(subItem.getTitle());
				// Each sub row gets its own listener bound to that sub item, so a click reports
				// the sub item rather than the parent.
				linearlayout.setOnClickListener(new HotspotSubItemClickListener(this, subItem));
				try {
					// Unlike the cover load above, a failure here prints its stack trace before
					// being dropped, and the sub row is still added.
					ApiClient.getInstance(context).loadImage(subItem.getImageUrl(), imageview);
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewholder.container.addView(subView);
			}

		return view;
	}
}
