// Stand-in for the cocos2d-x game engine's SDK interface: the methods the game calls on its platform SDK.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;

public interface IQdSDKAbstract {
    void _Qdinit(Activity context);
    void _Qdexit();
    boolean _QdqueryExit(IQdSDKQueryExitCallback qecb);
    String _QdInvoke(String what, String jsonInvokeArgs);
    void _QdinitSDK();
    int _QdgetSDKInitState();
    String _QdgetPlatformId();
    String _QdgetPlatformSetting(String key);
    void _QdsetPlatformSetting(String key, String value);
    String _QdgetError(String errorKey);
    void _QdsetUserInfo(String jsonArgs);
    void _QdopenLogin(String jsonArgs);
    void _Qdlogin(String jsonArgs);
    int _QdgetLoginState(String strReserved);
    void _Qdlogout(String jsonArgs);
    void _QdopenPay(String jsonArgs);
    void _QdopenUserPanel();
    void _QdSendStatistic(String statisticType);
    void _QdSendExtendInfo(String tag, String value);
    void _QdplayAnimation();
    void _QdonPause();
    void _QdonResume();
    void _QdonActivityResult(int requestCode, int resultCode, Intent data);
}
