/*
 * Handles the init API reply by parsing it into the global KkkService.gameInfo. On code 0 it marks
 * the SDK initialized, starts resource downloads, shows the configured notice, loads user data and
 * caches the raw reply. On failure it toasts and reports code 1, but only when showToast is set.
 */
package cn.draritro.sdk;

import android.app.Activity;

import cn.draritro.sdk.api.ApiCallback;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.entry.GameConfig;
import cn.draritro.sdk.util.SdStorage;
import cn.draritro.sdk.util.ToastUitl;

final class InitResultListener
        implements ApiCallback {
  InitResultListener(boolean showToast, Activity activity, InitCallBack callback) {
    this.showToast = showToast;
    this.activity = activity;
    this.callback = callback;
  }

  public void onResult(String result) {
    // gameInfo is assigned even when parsing fails or the code is non-zero, so a failed reply
    // replaces any earlier config with null or an error config.
    KkkService.gameInfo = GameConfig.parse(result);
    if ((KkkService.gameInfo != null) && (KkkService.gameInfo.getCode() == 0)) {
      KkkService.initialized = true;
      // The success callback fires before the follow-up steps, and only when showToast is true.
      if (this.showToast) {
        this.callback.callback(0, "初始化成功");
      }
      KkkService.downloadResources(this.activity);
      KkkService.showNotice(this.activity, KkkService.gameInfo.getNotice());
      KkkService.initUserData(this.activity);
      SdStorage.saveInitData(this.activity, result);
      return;
    }

    // With showToast false, a failure is silent: no toast appears and the callback is not invoked.
    if (this.showToast) {
      if (KkkService.gameInfo == null) {
        result = "网络异常, 初始化失败";
      } else {
        result = "初始化失败, " + KkkService.gameInfo.getMessage();
      }
      ToastUitl.ToastMessage(this.activity, result);
      this.callback.callback(1, "初始化失败");
    }
  }

  final InitCallBack callback;
  final Activity activity;
  final boolean showToast;
}
