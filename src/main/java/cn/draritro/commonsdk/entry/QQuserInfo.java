/*
 * CommonApi sends openId as open_id; saveQqUser also sends nickName.
 */
package cn.draritro.commonsdk.entry;

/**
 * QQ/微信登录得到的用户
 */
public class QQuserInfo {
    public String openId;
    public String nickName;
}
