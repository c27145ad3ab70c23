/*
 * Handles a tap on the notice image. It closes the notice dialog and reports the tap through
 * ApiClient. It then opens the current notice URL either in an outside viewer or in
 * WebviewPageActivity.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.api.ApiClient;

class AdClickListener implements View.OnClickListener {

	final NoticeDialog dialog;
	
	final Context context;

	AdClickListener(NoticeDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		ApiClient.getInstance(context).sendNoticeLog(1, KkkService.gameInfo.getNotice().getNoticeId(), 0);
		// Comparing against the literal "1" keeps a null open type from throwing. Any other value,
		// null included, goes to WebviewPageActivity with the URL and flag 1.
		if ("1".equals(KkkService.gameInfo.getNotice().getOpenType())) {
			Uri uri = Uri.parse(KkkService.gameInfo.getNotice().getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, WebviewPageActivity.class);
			intent.putExtra("webview_url", KkkService.gameInfo.getNotice().getUrl());
			intent.putExtra("flag", 1);
			context.startActivity(intent);
		}
	}

}
