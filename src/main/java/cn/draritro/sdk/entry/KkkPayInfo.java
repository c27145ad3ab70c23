/*
 * Carries one payment order from the game into the SDK as a mutable bean: role and server
 * identity, amount, callback data and URL, plus the timesTamp, sin and clientSecret strings, each
 * with a getter and setter. Nothing is validated or derived here. Every field is exactly what the
 * caller set, or null, 0 and false by default.
 */
package cn.draritro.sdk.entry;

/**
 * 游戏传入的支付订单
 */
public class KkkPayInfo {
    private boolean isOnlyPay;
    private int amount;
    private String uid;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String callbackInfo;
    private String callbackURL;
    private String timesTamp;
    private String sin;
    private String clientSecret;

    public boolean getIsOnlyPay() { return isOnlyPay; }
    public void setIsOnlyPay(boolean isOnlyPay) { this.isOnlyPay = isOnlyPay; }
    /** 金额, 单位元 */
    public int getAmount() { return amount; }
    /**
     * No range check; zero or negative amounts are stored as given.
     */
    public void setAmount(int amount) { this.amount = amount; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    /**
     * callbackInfo and callbackURL are opaque strings, passed through unchanged.
     */
    public String getCallbackInfo() { return callbackInfo; }
    public void setCallbackInfo(String callbackInfo) { this.callbackInfo = callbackInfo; }
    public String getCallbackURL() { return callbackURL; }
    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
    public String getTimesTamp() { return timesTamp; }
    public void setTimesTamp(String timesTamp) { this.timesTamp = timesTamp; }
    public String getSin() { return sin; }
    public void setSin(String sin) { this.sin = sin; }
    public String getClientSecret() { return clientSecret; }
    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
}
