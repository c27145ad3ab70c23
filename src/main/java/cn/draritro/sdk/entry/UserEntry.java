/*
 * Mutable holder for the signed-in user, with public fields that callers copy in and read
 * directly. It has no parsing or logic, and password and savedPassword are separate fields.
 */
package cn.draritro.sdk.entry;

/**
 * 当前登录用户
 */
public class UserEntry {
    public String uid;
    public int userId;
    public String account;
    public String userName;
    public String nickName;
    public String email;
    public String phone;
    public String password;
    public String savedPassword;
    public String token;
    public String sessionId;
    public String realName;
    public String idNumber;
    public int isBindPhone;
    public int isAdult;
    public String extraData;
    public int newRegister;
    public int realNameStatus;
    /** 0 不需实名 1 强制实名 2 可选实名 */
    public int realNameMode;
    public int age;
    public int status;
    /** -1 不限额 */
    public int rechargeLimit;
    public int rechargeLimitFlag;
    public String serviceUrl;
}
