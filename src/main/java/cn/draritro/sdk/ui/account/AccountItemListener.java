/*
 * Handles a tap on one row of the account page. The row index chosen at construction picks a
 * sub-page, a web page or a dialog. Most rows hide the activity's bottom bar, set a title and show
 * a page that AccountPageView builds once and then reuses.
 */
package cn.draritro.sdk.ui.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.ui.BaseHintDialog;

class AccountItemListener implements View.OnClickListener {
	/**
	 * Row index from AccountPageView's item loop, 0 to 8 in the order of its itemNames array, so a
	 * hidden row still keeps its number.
	 */
	int position;
	final AccountPageView owner;

	public AccountItemListener(AccountPageView accountPageView, int position) {
		this.owner = accountPageView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Row 8 only opens a dialog over the current page, so the bottom bar stays.
		if (position != 8)
			owner.activity.hideBottomBar();

		owner.itemClicked = true;

		switch (position) {
		case 0:
			owner.activity.setTitle("修改密码");
			owner.activity.showPage(owner.getPasswordAmendView());
			break;
		case 1:
			if (TextUtils.isEmpty(owner.activity.sessionConfig.getPhone()))
				owner.activity.setTitle("绑定手机");
			else
				owner.activity.setTitle("解绑手机");

			owner.activity.showPage(owner.getBindPhoneView());
			break;
		case 2:
			owner.activity.setTitle("绑定邮箱");
			owner.activity.showPage(owner.getBindEmailView());
			break;
		case 3:
			owner.activity.setTitle("实名认证");
			// With null, the real-name page gets no phone; if showExtendView created it first,
			// that instance and its phone are reused.
			owner.activity.showPage(owner.getRealNameView(null));
			break;
		case 4:
			owner.activity.setTitle("充值限额");
			owner.activity.showPage(owner.getRechargeLimitView());
			break;
		case 5:
			owner.activity.setTitle("提醒通知");
			owner.activity.showPage(owner.getNoticeView());
			break;
		case 6:
			// With no user data there is no service URL, so the tap opens nothing and undoes the
			// hidden bottom bar and itemClicked.
			if (KkkService.userData == null) {
				owner.activity.showBottomBar();
				owner.itemClicked = false;
				return;
			}
			// The web page opens in another activity, so the bar hidden above is shown again.
			owner.activity.showBottomBar();
			Intent intent = new Intent(owner.activity, WebviewPageActivity.class);
			intent.putExtra("webview_url",
					KkkService.userData.serviceUrl);
			intent.putExtra("flag", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.activity.startActivity(intent);
			break;
		case 7:
			owner.activity.setTitle("登录设备");
			owner.activity.showPage(owner.getLoginDeviceView());
			break;
		case 8:
			owner.hintDialog = new BaseHintDialog(owner.getContext());
			owner.hintDialog.setTitle("切换账号提示");
			owner.hintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
			owner.hintDialog.showBottomAction();
			// The dialog is new on each tap and is stored on the owner, where both button
			// listeners reach it to dismiss it.
			owner.hintDialog.setBottomActionClick(new HintCancelListener(this), new ChangeAccountListener(this));
			owner.hintDialog.show();
			break;

		}

	}
}
