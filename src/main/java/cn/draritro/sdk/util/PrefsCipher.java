package cn.draritro.sdk.util;

/**
 * 偏好设置中账号密码的编码, 同本地文件编码
 */
public class PrefsCipher extends CipherUtil {
}
