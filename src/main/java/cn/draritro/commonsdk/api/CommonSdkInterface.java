/*
 * Operations each channel implements; CommonSdkManger holds the one instance that createSdk chose
 * and forwards the game's calls to it.
 */
package cn.draritro.commonsdk.api;

import android.app.Activity;

import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;

public interface CommonSdkInterface {

    void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack);

    void login(Activity activity, CommonSdkLoginInfo info);

    void charge(Activity activity, CommonSdkChargeInfo info);

    boolean showPersonView(Activity activity);

    boolean showForumView(Activity activity);

    void setDebug(boolean isDebug);

    void releaseResource(Activity activity);

    void switchAccount(Activity activity, CommonSdkLoginInfo info);

    /**
     * KkkSdk answers true and Game3gSdk answers false.
     */
    boolean hasExitView(Activity activity);

    void showFloatView(Activity activity, boolean isEnabled);

    void submitExtendData(Activity activity, CommonSdkExtendData data);

    /**
     * Returns true only if the implementation has already sent logoutOnFinish itself, as KkkSdk
     * does; on false, CommonSdkManger sends it.
     */
    boolean logout(Activity activity);

    String getChargeExtra(CommonSdkChargeInfo info, Activity activity);
}
