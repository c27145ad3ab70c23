/*
 * Reports a click on a hotspot item or on its sub-item, with that item's HotspotInfo.
 */
package cn.draritro.sdk.adapter;

import cn.draritro.sdk.entry.HotspotInfo;

public interface HotspotListener {
    void onItemClick(HotspotInfo info);

    void onSubItemClick(HotspotInfo info);
}
