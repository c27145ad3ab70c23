/*
 * Role snapshot the game passes to the CommonSdkManger role-report calls. KkkSdk turns it into a
 * RoleData holding only the server id and name and the role id, name and level.
 * SdkReporter.reportRoleData sends a wider set of these fields to the common server.
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkExtendData {
    /**
     * Used by both reports; KkkSdk copies it to RoleData.roleId.
     */
    private String roleId;
    private String roleName;
    /**
     * Copied to RoleData.roleLevel and sent as role_level, both as the string given.
     */
    private String roleLevel;
    /**
     * Spelled servceId here; SdkReporter sends it as server_id, and KkkSdk's RoleData holds it as
     * serverId.
     */
    private String servceId;
    /**
     * Sent as server_name and held as serverName in the same way.
     */
    private String servceName;
    private String vipLevel;
    private String userMoney;
    /**
     * Forwarded as role_ctime in the role report, as a string.
     */
    private String roleCTime;
    private String gender;
    /**
     * An int, so the role report's power field is a JSON number while the other role values are
     * strings.
     */
    private int power;
    private int partyid;
    /**
     * Sent as party_name in the role report.
     */
    private String partyname;
    private int professionid;
    private String profession;
    private int partyroleid;
    private String partyrolename;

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

    public String getServceId() {
        return servceId;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public String getServceName() {
        return servceName;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }
}
