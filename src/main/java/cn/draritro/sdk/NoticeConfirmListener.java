/*
 * Confirm handler for a notice dialog. When hasDetail is set, it logs the click, then opens the
 * notice URL: type "1" goes out as a plain VIEW intent to whatever app handles it, and any other
 * type opens inside WebviewPageActivity with flag 1. Without detail, confirming does nothing here.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.NoticeInfo;
import cn.draritro.sdk.ui.TipsDialog;

final class NoticeConfirmListener
        implements TipsDialog.TipsActionListener {
  NoticeConfirmListener(boolean hasDetail, Activity activity, NoticeInfo notice) {
    this.hasDetail = hasDetail;
    this.activity = activity;
    this.notice = notice;
  }

  public void onConfirm() {
    if (this.hasDetail) {
      ApiClient.getInstance(this.activity).sendNoticeLog(1, this.notice.getNoticeId(), 0);
      if ("1".equals(this.notice.getType())) {
        Uri uri = Uri.parse(this.notice.getUrl());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
      } else {
        Intent intent = new Intent(this.activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", this.notice.getUrl());
        intent.putExtra("flag", 1);
        activity.startActivity(intent);
      }
    }
  }

  final Activity activity;
  final NoticeInfo notice;
  final boolean hasDetail;
}
