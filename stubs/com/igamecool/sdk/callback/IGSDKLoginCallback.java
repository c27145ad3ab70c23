// Stand-in for the igamecool (zlzs) SDK's sign-in callback: sign-in, failure and sign-out.
package com.igamecool.sdk.callback;

public interface IGSDKLoginCallback {
    void onSuccess(String userId, String userName, String token);

    void onFailed(String msg);

    void onLogout();
}
