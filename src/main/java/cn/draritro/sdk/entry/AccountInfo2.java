package cn.draritro.sdk.entry;

/**
 * 本地保存的账号记录
 */
public class AccountInfo2 {
    private String userName;
    private String password;
    private String token;

    public AccountInfo2(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
