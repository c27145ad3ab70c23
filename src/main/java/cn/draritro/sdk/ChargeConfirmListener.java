package cn.draritro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.NoticeInfo;
import cn.draritro.sdk.ui.TipsDialog;

final class ChargeConfirmListener
        implements TipsDialog.TipsActionListener {
  ChargeConfirmListener(boolean enabled, Activity activity, NoticeInfo payOrder) {
    this.enabled = enabled;
    this.activity = activity;
    this.payOrder = payOrder;
  }

  public void onConfirm() {
    if (this.enabled) {
      ApiClient.getInstance(this.activity).sendNoticeLog(1, this.payOrder.getOrderNo(), 0);
      if ("1".equals(this.payOrder.getType())) {
        Uri uri = Uri.parse(this.payOrder.getUrl());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
      } else {
        Intent intent = new Intent(this.activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", this.payOrder.getUrl());
        intent.putExtra("flag", 1);
        activity.startActivity(intent);
      }
    }
  }

  final Activity activity;
  final NoticeInfo payOrder;
  final boolean enabled;
}
