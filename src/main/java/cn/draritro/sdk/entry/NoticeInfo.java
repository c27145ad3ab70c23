/*
 * Holds the announcement that GameConfig.parse reads from the decrypted "notice" object, with
 * missing keys as empty strings. Only code in this package creates it.
 */
package cn.draritro.sdk.entry;

import org.json.JSONObject;

/**
 * 初始化配置中的公告
 */
public class NoticeInfo {
    private String noticeId;
    private String title;
    private String content;
    private String portraitImage;
    private String landscapeImage;
    private String url;
    private String openType;

    NoticeInfo(JSONObject json) {
        noticeId = json.optString("notice_id");
        title = json.optString("title");
        content = json.optString("content");
        portraitImage = json.optString("portrait_image");
        landscapeImage = json.optString("landscape_image");
        url = json.optString("url");
        openType = json.optString("open_type");
    }

    public String getNoticeId() { return noticeId; }
    /**
     * Returns the same value as getNoticeId; getDetailUrl and getUrl likewise both return url.
     */
    public String getId() { return noticeId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getPortraitImage() { return portraitImage; }
    public String getLandscapeImage() { return landscapeImage; }
    public String getDetailUrl() { return url; }
    public String getUrl() { return url; }
    /** "1" 用浏览器打开, 其他用内置网页 */
    public String getOpenType() { return openType; }
    /**
     * Returns the same openType string as getOpenType.
     */
    public String getType() { return openType; }
}
