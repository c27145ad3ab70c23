/*
 * Single-method interface; the age arrives as a plain int with no result code beside it.
 */
package cn.draritro.sdk.api;

/**
 * 实名认证完成回调, 参数为用户年龄
 */
public interface Common3KCallBack {
    void realNameOnFinish(int age);
}
