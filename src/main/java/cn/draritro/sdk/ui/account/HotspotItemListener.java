/*
 * Opens a tapped hotspot's url in WebviewPageActivity, started in a new task with a flag extra of
 * 1. Item taps and sub-item taps build the same intent and differ only in which HotspotInfo the
 * adapter passes.
 */
package cn.draritro.sdk.ui.account;

import android.content.Intent;

import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.adapter.HotspotListener;
import cn.draritro.sdk.entry.HotspotInfo;

class HotspotItemListener implements HotspotListener {
    final HotspotView hotspot;

    HotspotItemListener(HotspotView view) {
        hotspot = view;
    }

    @Override
    public void onItemClick(HotspotInfo info) {
        // The owning view's activity is the intent's context, so setActivity must have run before
        // any tap.
        Intent intent = new Intent(hotspot.activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", info.getUrl());
        intent.putExtra("flag", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hotspot.activity.startActivity(intent);
    }

    @Override
    public void onSubItemClick(HotspotInfo info) {
        Intent intent = new Intent(hotspot.activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", info.getUrl());
        intent.putExtra("flag", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hotspot.activity.startActivity(intent);
    }
}
