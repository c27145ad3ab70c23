// Stand-in for the iapppay billing SDK's order request: url parameters signed with the app's pay key, and
// the check of a signed pay result ("transdata=…&sign=…").
package com.iapppay.mpay.tools;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class PayRequest {

    private final StringBuilder params = new StringBuilder();

    public void addParam(String name, Object value) {
        try {
            params.append(params.length() == 0 ? "" : "&").append(name).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String genSignedUrlParamString(String key) {
        return params + "&sign=" + sign(params.toString(), key);
    }

    public static boolean isLegalSign(String signValue, String key) {
        int i = signValue.lastIndexOf("&sign=");
        return i > 0 && sign(signValue.substring(0, i), key).equals(signValue.substring(i + 6));
    }

    public static String sign(String content, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((content + "&key=" + key).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
