/*
 * Local record of one saved login. User name and password are fixed at construction; the token
 * starts null and is set later through setToken.
 */
package cn.draritro.sdk.entry;

/**
 * 本地保存的账号记录
 */
public class SavedAccount {
    private String userName;
    private String password;
    private String token;

    public SavedAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
