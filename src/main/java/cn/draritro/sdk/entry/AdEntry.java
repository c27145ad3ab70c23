/*
 * Holds a floating ad's image and link URLs, read by GameConfig.parse from "float_ad"; missing
 * keys give empty strings.
 */
package cn.draritro.sdk.entry;

import org.json.JSONObject;

/**
 * 悬浮窗广告
 */
public class AdEntry {
    private String imageUrl;
    private String url;

    AdEntry(JSONObject json) {
        imageUrl = json.optString("image");
        url = json.optString("url");
    }

    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
}
