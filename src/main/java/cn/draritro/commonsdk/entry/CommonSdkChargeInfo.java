/*
 * Payment request the game fills in and passes to showChargeView; each channel copies only the
 * fields it needs. KkkSdk reads the amount, the role and server ids and names, and both callback
 * fields. Game3gSdk reads the order id, the amount and the product name.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkChargeInfo {
    /**
     * In cents. KkkSdk divides by 100 with integer division, so 600 and 650 both become 6, while
     * Game3gSdk passes the value unchanged.
     */
    private int amount;
    /**
     * Overwritten by CommonSdkManger.showChargeView before the channel sees it, so a value set by
     * the game is lost.
     */
    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private int rate;
    private String productId;
    /**
     * Passed to Game3gSdk's pay call alongside the order id and the amount.
     */
    private String productName;
    private String des;
    /**
     * KkkSdk copies this to the account SDK's pay info as callbackInfo, together with callbackURL.
     */
    private String callBackInfo;
    private String callbackURL;
    private String lastMoney;
    private String sociaty;
    private String vipLevel;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
