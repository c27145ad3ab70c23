/*
 * Turns the raw init response into a GameConfig. The outer code and msg are read in plain text.
 * Then data.d is decrypted with a key derived from data.ts, and its JSON fills the notice, menu
 * list, floating ad, page URLs, registration switches, optional update block and channel strings.
 * Nested objects come from the package-private constructors of NoticeInfo, MenuEntry and AdEntry.
 * An empty input or any exception yields null, while a response without data yields a config
 * holding only code and message.
 */
package cn.draritro.sdk.entry;

import android.text.TextUtils;

import cn.draritro.sdk.util.CipherUtil2;
import cn.draritro.sdk.util.EncodeUtil;
import cn.draritro.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化返回的游戏配置, 由整个返回包 {code,msg,data:{d,ts}} 解析而来
 */
public class GameConfig {

    /**
     * 充值插件更新信息
     */
    public static class Update {
        public boolean enabled;
        public int versionCode;
        public String versionName;
        public String apkName;
        public String content;
        public String url;
    }

    /**
     * Stays -1 only on an instance not made by parse, since parse either sets it or returns null.
     */
    private int code = -1;
    private String message;
    private NoticeInfo notice;
    /**
     * Starts empty rather than null, so a config without menus still gives an empty list from
     * getMenus.
     */
    private List<MenuEntry> menus = new ArrayList<MenuEntry>();
    private AdEntry floatAd;
    private String helpUrl;
    private String agreementUrl;
    private String privacyUrl;
    private String phoneLoginCfg;
    private String regAutoPasswdCfg;
    private String regUiCfg;
    private int registerMode;
    private int safeRegister;
    private int phoneRegister;
    private int phoneRegisterFlag;
    private int randomPassword;
    /**
     * Null when the decrypted payload has no "update" object.
     */
    public Update update;
    public String tips;
    public String channel;
    public String chargeType;

    /**
     * 解析失败或内容为空时返回null
     */
    public static GameConfig parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            GameConfig config = new GameConfig();
            // getInt throws when "code" is missing or not numeric, which turns the whole result
            // into null.
            config.code = json.getInt("code");
            config.message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return config;
            }
            // The "ts" value is run through EncodeUtil.encode and doubled, then
            // StringUtil.takeEveryThird turns it into the key for decrypting "d". A missing ts or
            // d throws and yields null.
            String ts = EncodeUtil.encode(data.getString("ts"));
            JSONObject d = new JSONObject(CipherUtil2.decrypt(data.getString("d"), StringUtil.takeEveryThird(ts + ts)));
            JSONObject n = d.optJSONObject("notice");
            if (n != null) {
                config.notice = new NoticeInfo(n);
            }
            JSONArray m = d.optJSONArray("menus");
            // The null check in the loop condition skips a missing array. A non-object element
            // makes getJSONObject throw, and the whole parse returns null.
            for (int i = 0; m != null && i < m.length(); i++) {
                config.menus.add(new MenuEntry(m.getJSONObject(i)));
            }
            JSONObject ad = d.optJSONObject("float_ad");
            if (ad != null) {
                config.floatAd = new AdEntry(ad);
            }
            config.helpUrl = d.optString("help_url");
            config.agreementUrl = d.optString("agreement_url");
            config.privacyUrl = d.optString("privacy_url");
            config.phoneLoginCfg = d.optString("phone_login_cfg");
            config.regAutoPasswdCfg = d.optString("reg_auto_passwd_cfg");
            config.regUiCfg = d.optString("reg_ui_cfg");
            config.registerMode = d.optInt("register_mode");
            config.safeRegister = d.optInt("safe_register");
            config.phoneRegister = d.optInt("phone_register");
            config.phoneRegisterFlag = d.optInt("phone_register_flag");
            config.randomPassword = d.optInt("random_password");
            JSONObject u = d.optJSONObject("update");
            if (u != null) {
                config.update = new Update();
                // Only the value 1 enables the update; a missing or different value leaves it
                // false.
                config.update.enabled = u.optInt("enabled") == 1;
                config.update.versionCode = u.optInt("version_code");
                config.update.versionName = u.optString("version_name");
                config.update.apkName = u.optString("apk_name");
                config.update.content = u.optString("content");
                config.update.url = u.optString("url");
            }
            config.tips = d.optString("tips");
            config.channel = d.optString("channel");
            config.chargeType = d.optString("charge_type");
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public NoticeInfo getNotice() { return notice; }
    public List<MenuEntry> getMenus() { return menus; }
    public AdEntry getFloatAd() { return floatAd; }
    public String getHelpUrl() { return helpUrl; }
    public String getAgreementUrl() { return agreementUrl; }
    public String getPrivacyUrl() { return privacyUrl; }
    public String getPhoneLoginCfg() { return phoneLoginCfg; }
    public String getRegAutoPasswdCfg() { return regAutoPasswdCfg; }
    public String getRegUiCfg() { return regUiCfg; }
    public int getRegisterMode() { return registerMode; }
    public int getSafeRegister() { return safeRegister; }
    public int getPhoneRegister() { return phoneRegister; }
    public int getPhoneRegisterFlag() { return phoneRegisterFlag; }
    public int getRandomPassword() { return randomPassword; }
}
