package cn.draritro.sdk.api;

/**
 * SDK初始化结果回调, code 0 成功 1 失败
 */
public interface InitCallBack {
    void callback(int code, String message);
}
