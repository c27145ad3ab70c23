/*
 * Receives each outcome as a message and a code; in the shown implementations 0 means success and
 * -1 failure, and charge may also report -2.
 */
package cn.draritro.commonsdk.api;

public interface CommonSdkCallBack {

    void initOnFinish(String result, int code);

    void loginOnFinish(String result, int code);

    void logoutOnFinish(String result, int code);

    void getAdultOnFinish(String result, int code);

    void chargeOnFinish(String result, int code);

    void exitViewOnFinish(String result, int code);

    void ReloginOnFinish(String result, int code);

    void realNameOnFinish(int status);
}
