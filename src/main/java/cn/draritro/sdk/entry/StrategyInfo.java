/*
 * Parses a JSON array of guide articles into StrategyInfo objects holding title, reader, time and
 * link strings, with missing keys as empty strings.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 攻略文章
 */
public class StrategyInfo {
    public String title;
    public String reader;
    public String time;
    public String url;

    /**
     * Returns null for null input or any error, including an element that is not an object, since
     * getJSONObject throws there.
     */
    public static List parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray a = new JSONArray(json);
            List l = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                StrategyInfo s = new StrategyInfo();
                s.title = o.optString("title");
                s.reader = o.optString("reader");
                s.time = o.optString("time");
                s.url = o.optString("url");
                l.add(s);
            }
            return l;
        } catch (Exception e) {
            return null;
        }
    }
}
