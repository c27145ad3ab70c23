/*
 * Parses a JSON array of news items into HotspotInfo objects. Each holds title, date, image, link
 * and a sub-list built the same way from its "items" array, to any depth.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 动态 (资讯), 可带子条目
 */
public class HotspotInfo {
    private String title;
    private String date;
    private String imageUrl;
    private String url;
    private List subItems;

    /**
     * Returns a raw List of HotspotInfo, or null for null input, input that is not a JSON array,
     * or any failure while reading entries.
     */
    public static List parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return list(new JSONArray(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing "items" key arrives here as null and yields an empty list, which ends the
     * recursion.
     */
    private static List list(JSONArray a) {
        List l = new ArrayList();
        for (int i = 0; a != null && i < a.length(); i++) {
            HotspotInfo h = new HotspotInfo();
            h.title = a.optJSONObject(i).optString("title");
            h.date = a.optJSONObject(i).optString("date");
            h.imageUrl = a.optJSONObject(i).optString("image");
            h.url = a.optJSONObject(i).optString("url");
            h.subItems = list(a.optJSONObject(i).optJSONArray("items"));
            l.add(h);
        }
        return l;
    }

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
    public List getSubItems() { return subItems; }
}
