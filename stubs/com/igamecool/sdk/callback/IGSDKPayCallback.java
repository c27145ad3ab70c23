// Stand-in for the igamecool (zlzs) SDK's pay callback.
package com.igamecool.sdk.callback;

public interface IGSDKPayCallback {
    void onSuccess(String orderId);

    void onFailed(String msg);

    void onCancel();
}
