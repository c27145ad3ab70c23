/*
 * Delivers a request's outcome as one raw string for the caller to parse.
 */
package cn.draritro.sdk.api;

/**
 * 网络请求结果回调
 */
public interface ApiCallback {
    void onResult(String result);
}
