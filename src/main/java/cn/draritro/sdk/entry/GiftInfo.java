/*
 * Parses a gift response into one GiftInfo whose gameGifts and otherGifts lists hold further
 * GiftInfo objects, one per array element. Each element carries an id, name, times, counts and
 * links. The same class serves as both container and item: the container's item fields and each
 * item's lists stay unset.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包列表 (gameGifts 本游戏, otherGifts 其他) 及单个礼包
 */
public class GiftInfo {
    public List gameGifts;
    public List otherGifts;
    public String id;
    public String url;
    public String name;
    public String content;
    public String startTime;
    public String endTime;
    public int remaining;
    public int state;
    public String worth;
    public String exchangeContent;
    public String communityUrl;

    /**
     * Returns null for null input or any parse error; a missing array key gives an empty list
     * rather than null.
     */
    public static GiftInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            GiftInfo info = new GiftInfo();
            info.gameGifts = list(o.optJSONArray("game_gifts"));
            info.otherGifts = list(o.optJSONArray("other_gifts"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An element that is not an object comes back null from optJSONObject, and the exception that
     * follows makes parse return null.
     */
    private static List list(JSONArray a) {
        List l = new ArrayList();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            GiftInfo g = new GiftInfo();
            g.id = o.optString("id");
            g.url = o.optString("url");
            g.name = o.optString("name");
            g.content = o.optString("content");
            g.startTime = o.optString("start_time");
            g.endTime = o.optString("end_time");
            g.remaining = o.optInt("remaining");
            g.state = o.optInt("state");
            g.worth = o.optString("worth");
            g.exchangeContent = o.optString("exchange_content");
            g.communityUrl = o.optString("community_url");
            l.add(g);
        }
        return l;
    }
}
