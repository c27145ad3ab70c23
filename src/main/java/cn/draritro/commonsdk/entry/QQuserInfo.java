package cn.draritro.commonsdk.entry;

/**
 * A QQ or WeChat user as YSDK signed them in, sent to the common server.
 */
public class QQuserInfo {
    public String openId;
    public String nickName;
    /** "qq" or "wx" */
    public String loginType;
}
