/*
 * Keeps the views of one hotspot row (date, title, cover image with its layout, and a container)
 * together with the owning HotspotListAdapter.
 */
package cn.draritro.sdk.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HotspotViewHolder {
    TextView date;
    TextView title;
    ImageView cover;
    LinearLayout container;
    RelativeLayout coverLayout;
    final HotspotListAdapter adapter;

    HotspotViewHolder(HotspotListAdapter adapter) {
        this.adapter = adapter;
    }
}
