/*
 * Holds one floating-menu item that GameConfig.parse reads from the decrypted menus array. Every
 * field is a string, type included, and a missing key gives an empty string. The package-private
 * constructor means only code in this package creates entries.
 */
package cn.draritro.sdk.entry;

import org.json.JSONObject;

/**
 * 悬浮窗菜单项, type: 1 动态 2 账号 3 攻略 4 礼包 其他 网页
 */
public class MenuEntry {
    private String menuId;
    private String type;
    private String title;
    private String iconUrl;
    private String pressedIconUrl;
    private String url;

    MenuEntry(JSONObject json) {
        menuId = json.optString("menu_id");
        type = json.optString("type");
        title = json.optString("title");
        iconUrl = json.optString("icon");
        pressedIconUrl = json.optString("icon_pressed");
        url = json.optString("url");
    }

    public String getMenuId() { return menuId; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getIconUrl() { return iconUrl; }
    public String getPressedIconUrl() { return pressedIconUrl; }
    public String getUrl() { return url; }
}
