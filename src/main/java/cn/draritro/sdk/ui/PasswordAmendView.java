/*
 * A custom account view that lets the user change the password in one of three ways: with the old
 * password, with an SMS code sent to the bound phone, or through the bound email. Three tab labels
 * switch which panel is shown. Each panel is inflated from a ViewStub the first time it is needed,
 * and after that it is only switched between VISIBLE and GONE. UpdateClick checks the input and
 * writes the chosen mode and the entered values into fields of this view, and UpdatePassword reads
 * those fields on a background thread and handles the server reply. A worker thread requests the
 * SMS code, fills code_sign and code_timeout, and drives a 60-second countdown through the
 * handler, while the flags isSendCode and isUpdatePwdSending keep a second request from starting
 * while one is running.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改界面
 */
public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {

	/** 用户导航菜单颜色 */
	@SuppressWarnings("deprecation")
	int color = 0;

	/** 手机号修改界面 */
	private LinearLayout ll_phone;
	private LinearLayout ll_phone_nodata;
	/** 用户密码修改界面 */
	View userPwdView;
	TextView checkUserPwdView;
	TextView checkPhoneView;
	/** 邮箱修改界面 */
	private LinearLayout ll_email;
	private LinearLayout ll_email_nodata;
	TextView checkEmailView;

	private EditText et_username;
	EditText et_newPassword;
	EditText et_oldPassword;
	EditText et_code;
	EditText et_code_newpwd;


	/** 新密码操作 */
	String new_password = "";
	/** 旧密码 */
	String old_password = "";
	/** 校验码 */
	String code = "";
	/** 接口验证码 */
	String code_sign = "";
	/** 修改密码方式：0 用户密码，1 手机，2 邮箱 */
	int mode;
	/** 发送验证码 */
	boolean isSendCode;

	Button btnUserUpdate;
	Button btnPhoneUpdatePwd;
	Button btnEmailUpdate;
	Button btnGetCode;

	/** 到期时间 */
	String code_timeout = "";

	/**
	 * 验证码等待
	 */
	Handler handler = new Handler() {
        // Messages come from the code-sending thread and from UpdatePassword: what 1 relabels the
        // get-code button with the seconds left, and what 2 shows obj as a toast.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // btnGetCode stays null until the phone panel with data has been inflated, so
                // countdown messages are dropped before that.
                if (btnGetCode == null) {
					return;
				}
				// obj is an Integer: 60 shows "60秒", and -1 means the countdown ended or the
				// change succeeded.
				int msgContent = (Integer) msg.obj;
				if (msgContent == -1) {
					btnGetCode.setText("重新获取");
				} else {
					btnGetCode.setText(msgContent + "秒");
				}
            } else if (msg.what == 2) {
				ToastUitl.ToastMessage(getContext(), (String) msg.obj);
            }
        };
    };

	/** 是否正在发送中 */
	boolean isUpdatePwdSending;

	/**
	 * Every constructor runs init, which inflates the layout and opens the phone tab.
	 */
	public PasswordAmendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PasswordAmendView(Context context) {
		super(context);
		init(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		// Colors, layouts and ids are looked up by name through getIdentifier in the host package,
		// here and for every view below.
		color = getContext().getResources().getColor(
				getResources().getIdentifier("kkk_gonelue_nav", "color", getContext().getPackageName()));
		
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				getResources().getIdentifier("kkk_password_amend", "layout", getContext().getPackageName()), PasswordAmendView.this);

		// The layout was inflated into this view itself, so findViewById on this view finds the
		// tab labels.
		checkPhoneView = (TextView) findViewById(
				getResources().getIdentifier("kkk_check_phone", "id", getContext().getPackageName()));
		checkUserPwdView = (TextView) findViewById(
				getResources().getIdentifier("kkk_check_userpwd", "id", getContext().getPackageName()));
		checkEmailView = (TextView) findViewById(
				getResources().getIdentifier("kkk_check_email", "id", getContext().getPackageName()));

		// The phone tab is the default: it is highlighted and its panel is shown at start.
		checkPhoneView.setTextColor(color);
		initPhoneView();

		checkPhoneView.setOnClickListener(this);
		checkUserPwdView.setOnClickListener(this);
		checkEmailView.setOnClickListener(this);
		
		setOnRefreshView(new OnRefreshView() {
			@Override
			public void onRefreshView() {
				checkPhoneView.setTextColor(color);
				checkUserPwdView.setTextColor(Color.BLACK);
				checkEmailView.setTextColor(Color.BLACK);
				// This chooses again between the phone panel with data and the one without, based
				// on the phone number in the current session.
				initPhoneView();
				// Hides the other tabs' panels, as a tap on the phone tab does.
				onClick(checkPhoneView);
				Logger.d("PasswordAmendView.refreshBindView");
			}
		});
	}

	/**
	 * A ViewStub can be inflated only once, so a non-null ll_email means the email panel was
	 * already inflated and only needs to be shown.
	 */
	private void initEmailDataView() {
		if (ll_email == null) {
			ViewStub viewstub_email = (ViewStub) findViewById(
					getResources().getIdentifier("viewstub_email_data", "id", getContext().getPackageName()));
			viewstub_email.inflate();
			btnEmailUpdate = (Button) findViewById(
					getResources().getIdentifier("kkk_btn_send_email", "id", getContext().getPackageName()));
			TextView tv_email = (TextView) findViewById(
					getResources().getIdentifier("kkk_tv_bind_email", "id", getContext().getPackageName()));
			ll_email = (LinearLayout) findViewById(
					getResources().getIdentifier("kkk_ll_email", "id", getContext().getPackageName()));
			tv_email.setText(StringUtil.maskAccount(AccountActivity.sessionConfig.getEmail()));
			// Each UpdateClick holds this view and compares the clicked view with the owner's
			// button fields, so one class serves every button.
			btnEmailUpdate.setOnClickListener(new UpdateClick(this));
		}
		ll_email.setVisibility(VISIBLE);
	}

	/**
	 * Same one-time stub pattern as above, for the panel shown when no email is bound.
	 */
	private void initEmailNoDataView() {
		if (ll_email_nodata == null) {
			ViewStub viewstub_noemail = (ViewStub) findViewById(
					getResources().getIdentifier("viewstub_email_nodata", "id", getContext().getPackageName()));
			viewstub_noemail.inflate();

			ll_email_nodata = (LinearLayout) findViewById(
					getResources().getIdentifier("kkk_ll_email_nodata", "id", getContext().getPackageName()));
		}
		ll_email_nodata.setVisibility(VISIBLE);
	}

	/**
	 * 初始化邮箱界面
	 */
	final void initEmailView() {
		// Both email panels are hidden first, so that only the one chosen below by whether the
		// session email is empty ends up visible.
		if (ll_email_nodata != null) {
			ll_email_nodata.setVisibility(GONE);
		}

		if (ll_email != null) {
			ll_email.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(AccountActivity.sessionConfig.getEmail())) {
			initEmailDataView();
		} else {
			initEmailNoDataView();
		}
	}

	/**
	 * The phone panel holds the code field, the new password field and the get-code button;
	 * btnGetCode is assigned only here.
	 */
	private void initPhoneDataView() {
		if (ll_phone == null) {
			ViewStub viewstub_phone = (ViewStub) findViewById(
					getResources().getIdentifier("viewstub_phone_data", "id", getContext().getPackageName()));
			viewstub_phone.inflate();
			btnPhoneUpdatePwd = (Button) findViewById(
					getResources().getIdentifier("kkk_phone_update_pwd", "id", getContext().getPackageName()));
			btnGetCode = (Button) findViewById(
					getResources().getIdentifier("kkk_get_code", "id", getContext().getPackageName()));
			TextView tv_phone = (TextView) findViewById(
					getResources().getIdentifier("kkk_tv_mobile", "id", getContext().getPackageName()));
			et_code = (EditText) findViewById(
					getResources().getIdentifier("kkk_et_code", "id", getContext().getPackageName()));
			et_code_newpwd = (EditText) findViewById(
					getResources().getIdentifier("kkk_et_newpwd", "id", getContext().getPackageName()));
			ll_phone = (LinearLayout) findViewById(
					getResources().getIdentifier("kkk_ll_phone", "id", getContext().getPackageName()));
			// The phone number is shown as stored, while the email is masked.
			tv_phone.setText(AccountActivity.sessionConfig.getPhone());

			btnGetCode.setOnClickListener(new UpdateClick(this));
			btnPhoneUpdatePwd.setOnClickListener(new UpdateClick(this));
		}
		ll_phone.setVisibility(VISIBLE);
	}

	private void initPhoneNoDataView() {
		if (ll_phone_nodata == null) {
			ViewStub viewstub_nophone = (ViewStub) findViewById(
					getResources().getIdentifier("viewstub_phone_nodata", "id", getContext().getPackageName()));
			viewstub_nophone.inflate();

			ll_phone_nodata = (LinearLayout) findViewById(
					getResources().getIdentifier("kkk_ll_phone_nodata", "id", getContext().getPackageName()));
		}
		ll_phone_nodata.setVisibility(VISIBLE);
	}

	/**
	 * 初始化拥有手机号界面
	 */
	final void initPhoneView() {
		// Both phone panels are hidden before one is chosen from whether the session phone is
		// empty.
		if (ll_phone_nodata != null) {
			ll_phone_nodata.setVisibility(GONE);
		}

		if (ll_phone != null) {
			ll_phone.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(AccountActivity.sessionConfig.getPhone())) {
			initPhoneDataView();
		} else {
			initPhoneNoDataView();
		}
	}

	/**
	 * 初始化用户密码界面界面
	 */
	private void initUserPwdDataView() {
		// userPwdView being non-null shows that the stub was already inflated.
		if (userPwdView == null) {
			ViewStub viewstub_userpwd = (ViewStub) findViewById(
					getResources().getIdentifier("viewstub_pwd_data", "id", getContext().getPackageName()));
			viewstub_userpwd.inflate();
			// 用户名
			et_username = (EditText) findViewById(
					getResources().getIdentifier("kkk_et_username", "id", getContext().getPackageName()));

			userPwdView = findViewById(
					getResources().getIdentifier("kkk_ll_userpwd", "id", getContext().getPackageName()));
			btnUserUpdate = (Button) findViewById(
					getResources().getIdentifier("kkk_user_update_pwd", "id", getContext().getPackageName()));
			et_newPassword = (EditText) findViewById(
					getResources().getIdentifier("kkk_et_newPassword", "id", getContext().getPackageName()));
			et_oldPassword = (EditText) findViewById(
					getResources().getIdentifier("kkk_et_oldPassword", "id", getContext().getPackageName()));
			// 设置点击修改按钮
			btnUserUpdate.setOnClickListener(new UpdateClick(this));
			// A stored password is filled in as the old password and locked, so the user cannot
			// enter a different one.
			if (KkkService.userData.password != null) {
				et_oldPassword.setText(KkkService.userData.password);
				et_oldPassword.setEnabled(false);
			}
			// The username appears only as a hint in a disabled field, so it cannot be edited.
			et_username.setHint(AccountActivity.sessionConfig.getUserName());
			et_username.setEnabled(false);
		}
		userPwdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// All tabs are reset to black and every inflated panel is hidden, then only the tapped tab
		// is colored and its panel shown; a view other than the three tabs leaves everything
		// hidden.
		checkPhoneView.setTextColor(Color.BLACK);
		checkUserPwdView.setTextColor(Color.BLACK);
		checkEmailView.setTextColor(Color.BLACK);

		if (ll_phone != null) {
			ll_phone.setVisibility(View.GONE);
		}

		if (ll_phone_nodata != null) {
			ll_phone_nodata.setVisibility(View.GONE);
		}

		if (userPwdView != null) {
			userPwdView.setVisibility(View.GONE);
		}

		if (ll_email != null) {
			ll_email.setVisibility(View.GONE);
		}

		if (ll_email_nodata != null) {
			ll_email_nodata.setVisibility(View.GONE);
		}

		if (v == checkPhoneView) {
			checkPhoneView.setTextColor(color);
			initPhoneView();
		} else if (v == checkUserPwdView) {
			checkUserPwdView.setTextColor(color);
			initUserPwdDataView();
		} else if (v == checkEmailView) {
			checkEmailView.setTextColor(color);
			initEmailView();
		}
	}

	static class UpdateClick implements OnClickListener {
		final PasswordAmendView owner;

		UpdateClick(PasswordAmendView pav) {
			this.owner = pav;
		}

		@Override
		public void onClick(View v) {
			// Old-password mode checks in this order: old password present, no spaces in either
			// password, new password present, new password differs from the stored one, new
			// password at least 6 characters. For example, a new password "12345" gets past the
			// first four checks and stops at the length check.
			if (v == owner.btnUserUpdate) {//匹对当前点击按钮
				owner.mode = 0;
				// 获取新密码
				owner.new_password = owner.et_newPassword.getText().toString();
				// 获取用户填写的旧密码
				owner.old_password = owner.et_oldPassword.getText().toString();
				// 判断旧密码是否为空或者长度
				if (TextUtils.isEmpty(owner.old_password)) {
					ToastUitl.ToastMessage(owner.getContext(), "旧密码不能为空");
				} else if (owner.old_password.contains(" ")
						|| owner.new_password.contains(" ")) {
					// 如果空格
					ToastUitl.ToastMessage(owner.getContext(), "密码不能有空格");
				} else if (TextUtils.isEmpty(owner.new_password)) {
					ToastUitl.ToastMessage(owner.getContext(), "新密码不能为空");
				} else if (owner.new_password.equals(KkkService.userData.password)) {
					ToastUitl.ToastMessage(owner.getContext(), "新密码与旧密码不能一致");
				} else if (owner.new_password.length() < 6) {
					owner.showPasswordLengthShort();
				} else {
					// isUpdatePwdSending blocks a second task until onPostExecute clears it.
					if (!owner.isUpdatePwdSending) {
						owner.isUpdatePwdSending = true;
						new UpdatePassword(owner).execute();
					}
				}
			} else if (v == owner.btnPhoneUpdatePwd) {
				// Phone mode checks in this order: code present, new password at least 6
				// characters (this also rejects an empty one), code_sign and code_timeout set by a
				// successful send, and new password different from the stored one.
				owner.mode = 1;
				// 验证码校验位
				owner.code = owner.et_code.getText().toString();
				// 判断校验位是否为空
				if (TextUtils.isEmpty(owner.code)
						) {
					ToastUitl.ToastMessage(owner.getContext(), "验证码不能为空");
				} else {
					owner.new_password = owner.et_code_newpwd.getText().toString();

					if(owner.new_password.length() < 6){
						owner.showPasswordLengthShort();
					}else if(TextUtils.isEmpty(owner.code_sign) || TextUtils.isEmpty(owner.code_timeout)){
						ToastUitl.ToastMessage(owner.getContext(),"请获取验证码");
					} else if(owner.new_password.equals(KkkService.userData.password)) {
						ToastUitl.ToastMessage(owner.getContext(),"新密码与旧密码不能一致");
					} else {
						if (!owner.isUpdatePwdSending) {
							owner.isUpdatePwdSending = true;
							new UpdatePassword(owner).execute();
						}
					}
				}
			} else if (v == owner.btnEmailUpdate) {
				// Email mode has no input checks, and mode is set only when a task is actually
				// started.
				if (!owner.isUpdatePwdSending) {
					owner.isUpdatePwdSending = true;
					owner.mode = 2;
					new UpdatePassword(owner).execute();
				}
			} else if (v == owner.btnGetCode) {
				// isSendCode stays true from here until the thread's finally block, so taps during
				// the request and the countdown are ignored.
				if (owner.isSendCode) {
					return;
				}
				owner.isSendCode = true;

				// loadDialog comes from the base view and is shared with UpdatePassword, which
				// also replaces and dismisses it.
				owner.loadDialog = DialogHelper.showProgress(owner.getContext(), "", false);
				owner.loadDialog.show();
				Thread sendCodeThread = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						// The request runs on this worker thread, not the main thread, and blocks
						// until it returns.
						String result = KkkApiClient.createHttpClient(owner.getContext()).sendCode(
								AccountActivity.sessionConfig.getPhone(),
								5);
						try {
							if (owner.loadDialog != null) {
								owner.loadDialog.dismiss();
							}

							JSONObject obj = new JSONObject(result);
							int resultCode = obj.getInt("code");
							// A non-zero code shows the server message and starts no countdown;
							// the finally block still clears isSendCode.
							if (resultCode != 0) {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = obj.getString("msg");
								owner.handler.sendMessage(msg);
								return;
							}
							// code_sign and timeout from the data part are kept in fields and sent
							// later with the password change.
							String data = KkkApiClient.createHttpClient(owner.getContext()).parseJsonData(
									result);
							JSONObject jsonObj = new JSONObject(data);
							owner.code_sign = jsonObj.getString("code_sign");
							owner.code_timeout = jsonObj
									.getString("timeout");
							// 倒计时
							for (int i = 60; i > 0; i--) {
								if (owner.isSendCode) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = i;
									owner.handler.sendMessage(msg);
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									return;
								}
							}
							// -1 makes the handler set the button back to "重新获取".
							owner.isSendCode = false;

							Message msg = new Message();
							msg.what = 1;
							msg.obj = -1;
							owner.handler.sendMessage(msg);
						} catch (Exception ex) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = "发送验证码失败";
							owner.handler.sendMessage(msg);
						} finally {
							// This runs on every path, including the early return above, so a new
							// code can be requested afterwards.
							owner.isSendCode = false;
							Looper.myLooper().quit();
						}
						Looper.loop();// 进入消息循环
					}
				});
				sendCodeThread.start();
			}
		}
	}

	/**
	 * onPreExecute shows the progress dialog, doInBackground sends the request, and onPostExecute
	 * handles the reply on the main thread.
	 */
	static class UpdatePassword extends
			AsyncTask<Void, Void, String> {

		final PasswordAmendView owner;
		UpdatePassword(PasswordAmendView pav) {
			this.owner = pav;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The owner's fields are read when the task runs, and all six are passed for every
			// mode.
			return KkkApiClient.createHttpClient(owner.getContext()).updatePassword(
					owner.mode, owner.new_password, owner.old_password,
					owner.code, owner.code_sign, owner.code_timeout);

		}

		@Override
		protected void onPostExecute(String result) {
			// The flag is cleared first, so another submit is possible whatever the outcome.
			owner.isUpdatePwdSending = false;
			if (owner.loadDialog != null) {
				owner.loadDialog.dismiss();
			}

			// A null reply is shown as the default error.
			if (result == null) {
				owner.showUpdatePwdErr();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") != 0) {
						// Code 1101 gets a fixed message about a wrong password; any other
						// non-zero code shows the server's msg.
						if (obj.getInt("code") == 1101) {
							owner.showUpdatePwdErr("您当前填写的密码有误\n请确认后重新填写");
						} else {
							owner.showUpdatePwdErr(obj.getString("msg"));
						}
					} else {
						// Clearing isSendCode ends a running countdown loop, and -1 resets the
						// button label.
						owner.isSendCode = false;

						Message msg = new Message();
						msg.what = 1;
						msg.obj = -1;
						owner.handler.sendMessage(msg);
						// 成功后保存新密码
						if (owner.mode != 2) {
						KkkService.userData.password = owner.new_password;
						KkkService.userData.savedPassword = owner.new_password;
						ApiClient.getInstance(owner.accountActivity).saveUserInfoAsync(KkkService.userData);
						}

						// optString returns "" for a missing msg, so a missing or empty msg clears
						// the inputs and refills the old-password field with the stored password;
						// otherwise the msg is toasted and the inputs are kept.
						if (obj.optString("msg").equals("")) {
							// 清空数据 提示成功
							owner.new_password = "";
							owner.old_password = "";
							if (owner.et_newPassword != null) {
								owner.et_newPassword.setText("");
							}

							if (owner.et_oldPassword != null) {
								// 将新的密码传进去
								owner.et_oldPassword
										.setText(KkkService.userData.password);
							}

							if (owner.et_code != null) {
								owner.et_code.setText("");
							}
							if (owner.et_code_newpwd != null) {
								owner.et_code_newpwd.setText("");
							}

						} else {
							ToastUitl.ToastMessage(owner.getContext(),
									obj.getString("msg"));
						}
						
						// Email mode shows the email confirmation; the other modes show a success
						// dialog that goes back and shows the bottom bar when it is closed.
						if (owner.mode == 2) {
							// 邮箱修改方式
							owner.showEmailDialogOk();

						} else {
							owner.showUpdatePwdOk(new HintDialogCallback() {
								@Override
								public void dismiss() {
									if (owner.accountActivity != null) {
										owner.accountActivity.goBack();
										owner.accountActivity.showBottomBar();
									}
								}
							});
						}
					}
				} catch (JSONException e) {
					// An unparsable reply is shown as the default error.
					e.printStackTrace();
					owner.showUpdatePwdErr();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in loadDialog so that onPostExecute can dismiss it.
			owner.loadDialog = DialogHelper.showProgress(owner.getContext(), "", false);
			owner.loadDialog.show();

		}
	}
}
