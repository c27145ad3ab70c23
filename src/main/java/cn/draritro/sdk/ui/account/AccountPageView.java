/*
 * Builds the account page: a header with the user name and ID, then one inflated row per menu
 * item. Each row is followed by a one-pixel divider and wired to an AccountItemListener that knows
 * its row index. Sub-pages are created lazily by getters, kept in fields and reused on later
 * visits, so their state survives between visits. The show methods let callers open a sub-page
 * directly, and refreshView switches the phone row label between bind and unbind as the session's
 * phone appears or disappears. Resources are looked up by name at runtime through getIdentifier.
 */
package cn.draritro.sdk.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.ui.BaseAccountView;
import cn.draritro.sdk.ui.BaseHintDialog;
import cn.draritro.sdk.ui.BindEmailView;
import cn.draritro.sdk.ui.BindPhoneView;
import cn.draritro.sdk.ui.LoginDeviceView;
import cn.draritro.sdk.ui.NoticeView;
import cn.draritro.sdk.ui.PasswordAmendView;
import cn.draritro.sdk.ui.RealNameView;
import cn.draritro.sdk.ui.RechargeLimitView;
import cn.draritro.sdk.ui.UserInfoUpdateView;

import java.util.HashMap;
import java.util.Map;

public class AccountPageView extends BaseAccountView
		implements View.OnClickListener {

	public UserInfoUpdateView userInfoUpdateView;
	public RechargeLimitView rechargeLimitView;
	/**
	 * Set to true by each row tap; the service row resets it when there is no user data to open.
	 */
	public boolean itemClicked;
	private TextView userInfoUpdateButton;

	private LinearLayout itemLayout;
	private String[] itemNames = null;
	private String[] itemIcons = null;

	/**
	 * Maps each row index (a boxed Integer) to that row's name TextView, so refreshView can
	 * relabel a row in place.
	 */
	private Map itemNameViews = null;
	private PasswordAmendView passwordAmendView;
	private BindPhoneView bindPhoneView;
	public BindEmailView bindEmailView;
	/**
	 * Becomes true the first time getBindEmailView builds the email page.
	 */
	public boolean emailViewCreated;
	private RealNameView realNameView;
	AccountActivity activity;
	private NoticeView noticeView;
	private LoginDeviceView loginDeviceView;
	BaseHintDialog hintDialog;
	/** The user info page, refreshed by AccountInfoTask once the views are built. */
	public BaseAccountView infoView;
	/**
	 * Set to true once every row has been built.
	 */
	public boolean ready;

	public AccountPageView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(getResources().getIdentifier("kkk_account_page", "layout", context.getPackageName()), this);
		itemLayout = (LinearLayout) findViewById(getResources().getIdentifier("kkk_item_layout", "id", context.getPackageName()));

		userInfoUpdateButton = (TextView) findViewById(getResources().getIdentifier("kkk_user_info_update", "id", context.getPackageName()));

		TextView tv3kAccount = (TextView) findViewById(getResources().getIdentifier("kkk_tv_3k_account", "id", context.getPackageName()));
		TextView tv3kid = (TextView) findViewById(getResources().getIdentifier("kkk_tv_3k_id", "id", context.getPackageName()));

		userInfoUpdateButton.setOnClickListener(this);

		tv3kAccount.setText("3k账号:" + activity.sessionConfig.getUserName());
		tv3kid.setText("ID:" + activity.sessionConfig.getUid());

		loadItemNames();
		for (int i = 0; i < itemNames.length; i++) {

			if (itemNameViews == null) {
				itemNameViews = new HashMap();
			}

			View itemView = LayoutInflater.from(context).inflate(getResources().getIdentifier("kkk_account_page_item", "layout", context.getPackageName()), null);

			TextView textView = (TextView) itemView.findViewById(getResources().getIdentifier("kkk_tv_item_name", "id", context.getPackageName()));
			ImageView iconView = (ImageView) itemView.findViewById(getResources().getIdentifier("kkk_icon", "id", context.getPackageName()));

			// Icon names in itemIcons pair with itemNames by index, so both arrays must keep the
			// same order, and itemIcons must be at least as long.
			iconView.setImageResource(getResources().getIdentifier(itemIcons[i], "drawable", context.getPackageName()));
			textView.setText(itemNames[i]);

			itemNameViews.put(i, textView);

			itemView.setTag(Integer.valueOf(i));
			itemView.setOnClickListener(new AccountItemListener(this, i));

			itemLayout.addView(itemView);

			int colorId = getContext().getResources().getIdentifier("kkk_line", "color", getContext().getPackageName());
			int color = getContext().getResources().getColor(colorId);
			// A divider is added after every row, including a row that is hidden below.
			View line = new View(context);
			line.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
			line.setBackgroundColor(color);
			itemLayout.addView(line);
			// The recharge limit row and its divider are hidden when the session flag is 0, but
			// its index stays 4, so AccountItemListener's switch still lines up; showDefaultView
			// checks the same flag.
			if (itemNames[i].equals("充值限额")) {
				if (activity.sessionConfig.getRechargeLimitFlag() == 0) {
					itemView.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
			}
		}
		ready = true;
	}

	View getRealNameView(String phone) {
		// Built once; the phone passed on the first call is the one the page keeps, and later
		// phone values are ignored.
		if (this.realNameView == null) {
			this.realNameView = new RealNameView(getContext(),activity, phone);
		}
		return this.realNameView;
	}

	private void loadItemNames() {
		if (activity.sessionConfig != null) {
			// The order here fixes each row's index and its case in AccountItemListener.
			this.itemNames = new String[] { "修改密码", "绑定手机", "绑定邮箱", "实名认证", "充值限额", "提醒通知", "联系客服", "登录设备", "切换账号" };

			this.itemIcons = new String[] { "kkk_icon_updatepwd", "kkk_icon_bind_phone", "kkk_icon_bind_email", "kkk_icon_real_name", "kkk_icon_quota", "kkk_icon_notice", "kkk_icon_service", "kkk_icon_myphone", "kkk_icon_switch" };
		} else {
			this.itemNames = new String[0];
		}

		// When a phone is already bound, the phone row starts with the unbind text; refreshView
		// later switches it either way.
		if (!TextUtils.isEmpty(activity.sessionConfig.getPhone()))
			for (int i = 0; i < this.itemNames.length; i++)
				if (this.itemNames[i].equals("绑定手机"))
					this.itemNames[i] = "解绑手机";
	}

	/**
	 * Each getter below creates its page on the first call and returns the same instance after
	 * that.
	 */
	View getPasswordAmendView() {
		if (this.passwordAmendView == null) {
			this.passwordAmendView = new PasswordAmendView(getContext());
		}
		return this.passwordAmendView;
	}

	View getBindPhoneView() {
		if (this.bindPhoneView == null) {
			this.bindPhoneView = new BindPhoneView(getContext(),activity);
		}
		return this.bindPhoneView;
	}

	View getBindEmailView() {
		if (this.bindEmailView == null) {
			this.bindEmailView = new BindEmailView(getContext());
			this.emailViewCreated = true;
		}
		return this.bindEmailView;
	}

	View getNoticeView() {
		if (this.noticeView == null) {
			this.noticeView = new NoticeView(getContext());
		}
		return this.noticeView;
	}

	View getLoginDeviceView() {
		if (this.loginDeviceView == null) {
			this.loginDeviceView = new LoginDeviceView(getContext());
		}
		return this.loginDeviceView;
	}

	private View getUserInfoUpdateView() {
		if (this.userInfoUpdateView == null) {
			infoView = this.userInfoUpdateView = new UserInfoUpdateView(getContext());
		}
		return this.userInfoUpdateView;
	}

	View getRechargeLimitView() {
		if (this.rechargeLimitView == null) {
			this.rechargeLimitView = new RechargeLimitView(getContext());
		}
		return this.rechargeLimitView;
	}

	public void showDefaultView() {
		// With the flag at 0 the recharge limit row is hidden, so this returns and leaves the
		// current page and the bottom bar as they were.
		if (activity.sessionConfig.getRechargeLimitFlag() == 0)
			return;
		activity.hideBottomBar();
		activity.setTitle("充值限额");
		activity.showPage(getRechargeLimitView());
	}

	/**
	 * Opens the real-name page directly, as row 3 does, but passes a phone along.
	 */
	public void showExtendView(String phone) {
		activity.hideBottomBar();
		activity.setTitle("实名认证");
		activity.showPage(getRealNameView(phone));
	}

	public void showPasswordAmend() {
		activity.hideBottomBar();
		activity.setTitle("修改密码");
		activity.showPage(getPasswordAmendView());
	}

	@Override
	public void onClick(View v) {
		// Only the update-info button registers this listener; row taps go to AccountItemListener.
		if (v == this.userInfoUpdateButton) {
			activity.setTitle("完善信息");
			activity.showPage(getUserInfoUpdateView());
			activity.hideBottomBar();
		}
	}

	/**
	 * Relabels the phone row from the session's current phone: with no phone, an unbind label
	 * turns back to bind, and with a phone, the reverse. The array is updated along with the
	 * TextView, so the next refresh compares against the label now shown.
	 */
	@Override
	public void refreshView() {
		if (TextUtils.isEmpty(activity.sessionConfig.getPhone())) {
			for (int i = 0; i < this.itemNames.length; i++)
				if (this.itemNames[i].equals("解绑手机")) {
					this.itemNames[i] = "绑定手机";
					// With no row views yet, only the array changes.
					if (this.itemNameViews == null)
						continue;
					if (this.itemNameViews.containsKey(Integer.valueOf(i)))
						((TextView) this.itemNameViews.get(Integer.valueOf(i)))
								.setText(this.itemNames[i]);
				}
		} else {
			for (int i = 0; i < this.itemNames.length; i++)
				if (this.itemNames[i].equals("绑定手机")) {
					this.itemNames[i] = "解绑手机";
					if (this.itemNameViews == null)
						continue;
					if (this.itemNameViews.containsKey(Integer.valueOf(i)))
						((TextView) this.itemNameViews.get(Integer.valueOf(i)))
								.setText(this.itemNames[i]);
				}
		}
	}

	/**
	 * A public entry point that only relabels the phone row.
	 */
	public void updateAccountInfo() {
		refreshView();
	}

	/**
	 * initView, the show methods and the row listeners read this activity, its session config and
	 * its bars.
	 */
	@Override
	public void setActivity(AccountActivity activity) {
		this.activity = activity;		
	}

}
