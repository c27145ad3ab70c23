/*
 * uid, user name and token come with the code in one call, and msg carries the text.
 */
package cn.draritro.sdk.api;

/**
 * 登录结果回调, code 0 成功
 */
public interface LoginCallBack {
    void callback(int code, String uid, String userName, String token, String msg);
}
