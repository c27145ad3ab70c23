/*
 * Process-wide holder shared by channel login code and CommonApi. requestLoginConfig reads
 * hasCheck and the session, and each login-type call overwrites userId, with null when the request
 * returned null.
 */
package cn.draritro.commonsdk.entry;

import org.json.JSONObject;

/**
 * 公共服务器返回的登录信息; 需服务器校验的渠道存入会话数据并置 hasCheck
 */
public class CommonBackLoginInfo {

    private static CommonBackLoginInfo instance;

    public boolean hasCheck;
    public String userId;
    private JSONObject sessionData;

    public static synchronized CommonBackLoginInfo getInstance() {
        if (instance == null) {
            instance = new CommonBackLoginInfo();
        }
        return instance;
    }

    public JSONObject getSessionData() {
        return sessionData;
    }

    public void setSessionData(JSONObject sessionData) {
        this.sessionData = sessionData;
    }
}
