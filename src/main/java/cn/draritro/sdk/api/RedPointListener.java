/*
 * Both red-point states arrive in one call, tweet first and pkg second.
 */
package cn.draritro.sdk.api;

/**
 * 动态与礼包红点回调
 */
public interface RedPointListener {
    void onRedPoint(boolean tweet, boolean pkg);
}
