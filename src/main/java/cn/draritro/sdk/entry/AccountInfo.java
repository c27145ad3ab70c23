/*
 * Holds one account's identity, session token, real-name and recharge-limit state, plus device
 * strings and public birthday, gender, job, province and city fields. parse fills most identity
 * and limit fields from a login response. Email, nick name, status and real-name state are set
 * afterwards through setters, and the public fields are assigned directly. Getters return whatever
 * was stored: "" for a key missing from valid JSON, or null or 0 for a field never set.
 */
package cn.draritro.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回的账号信息, 也是账号中心的用户资料
 */
public class AccountInfo {
    /**
     * Text id read from "uid"; separate from the int userId taken from "user_id", and replaceable
     * through setUid.
     */
    private String uid;
    private int userId;
    private String token;
    private String sessionId;
    private String phone;
    private String email;
    private String nickName;
    private String userName;
    private String account;
    private String password;
    private String realName;
    private String idNumber;
    /**
     * authState, isBindPhone, isAdult and age are stored as the raw ints from the response, 0 when
     * the key is absent.
     */
    private int authState;
    private int isBindPhone;
    private int isAdult;
    private int age;
    private String extraData;
    private int status;
    private int realNameState;
    private int realNameMode;
    /**
     * Read from "recharge_limit" and "recharge_limit_flag"; the setters let later responses
     * overwrite them.
     */
    private int rechargeLimit;
    private int rechargeLimitFlag;
    private String serviceUrl;
    /** 设备与账号的附加资料, 由 UserPrefsSaver 保存 */
    private String openId, initFromid, dateline, score, isView, type, weiboId, secret, mobile, isAuto, phoneType, operators, net, sysVersion, isHasSD, screen, timestamp, sign, activateFlag;
    /**
     * These public fields are untouched by parse, so they stay null until a caller assigns them.
     */
    public String birthday;
    public String gender;
    public String job;
    public String province;
    public String city;

    /**
     * Never returns null. For missing keys optString gives "" and optInt gives 0, and only the
     * JSONObject constructor can throw here.
     */
    public static AccountInfo parse(String json) {
        AccountInfo info = new AccountInfo();
        try {
            JSONObject o = new JSONObject(json);
            info.token = o.optString("token");
            info.userId = o.optInt("user_id");
            info.uid = o.optString("uid");
            info.realNameMode = o.optInt("real_name_mode");
            info.sessionId = o.optString("session_id");
            info.phone = o.optString("phone");
            info.userName = o.optString("user_name");
            info.account = o.optString("account");
            info.password = o.optString("password");
            info.realName = o.optString("real_name");
            info.idNumber = o.optString("id_number");
            info.authState = o.optInt("auth_state");
            info.isBindPhone = o.optInt("is_bind_phone");
            info.isAdult = o.optInt("is_adult");
            info.age = o.optInt("age");
            info.extraData = o.optString("extra_data");
            info.rechargeLimit = o.optInt("recharge_limit");
            info.rechargeLimitFlag = o.optInt("recharge_limit_flag");
            info.serviceUrl = o.optString("service_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public int getUserId() { return userId; }
    public String getToken() { return token; }
    public String getSessionId() { return sessionId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAccount() { return account; }
    public String getPassword() { return password; }
    public String getRealName() { return realName; }
    public String getIdNumber() { return idNumber; }
    public int getAuthState() { return authState; }
    public int getIsBindPhone() { return isBindPhone; }
    public int getIsAdult() { return isAdult; }
    public int getAge() { return age; }
    public String getExtraData() { return extraData; }
    /**
     * status and realNameState are never read by parse; they change only through their setters,
     * while parse fills realNameMode from "real_name_mode".
     */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getRealNameState() { return realNameState; }
    public int getRealNameMode() { return realNameMode; }
    public void setRealNameState(int realNameState) { this.realNameState = realNameState; }
    public int getRechargeLimit() { return rechargeLimit; }
    public void setRechargeLimit(int rechargeLimit) { this.rechargeLimit = rechargeLimit; }
    public int getRechargeLimitFlag() { return rechargeLimitFlag; }
    public void setRechargeLimitFlag(int rechargeLimitFlag) { this.rechargeLimitFlag = rechargeLimitFlag; }
    public String getServiceUrl() { return serviceUrl; }
    public String getOpenId() { return openId; }
    public String getInitFromid() { return initFromid; }
    public String getDateline() { return dateline; }
    public String getScore() { return score; }
    public String getIsView() { return isView; }
    public String getType() { return type; }
    public String getWeiboId() { return weiboId; }
    public String getSecret() { return secret; }
    public String getMobile() { return mobile; }
    public String getIsAuto() { return isAuto; }
    public String getPhoneType() { return phoneType; }
    public String getOperators() { return operators; }
    public String getNet() { return net; }
    public String getSysVersion() { return sysVersion; }
    public String getIsHasSD() { return isHasSD; }
    public String getScreen() { return screen; }
    public String getTimestamp() { return timestamp; }
    public String getSign() { return sign; }
    public String getActivateFlag() { return activateFlag; }
    /** 解绑手机时提示的账号名 */
    public String getUnbindPhoneHint() { return userName; }
}
