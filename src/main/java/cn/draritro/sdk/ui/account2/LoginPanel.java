/*
 * Base for the login screens: it inflates a layout, checks input with toasts, decrypts server
 * replies and routes login results. A reply flows through handleLoginResponse, decryptData and
 * ApiClient.applyLoginResult, after which KkkService.userData decides the next step. Next steps
 * run as clicks on a detached View whose numeric tag reaches the screen's listener, or as a
 * success toast followed by handleLoginSuccess. handleSendCodeResult must store codeSign and
 * timeoutSeconds before a code login sends them.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.NoticeInfo;
import cn.draritro.sdk.ui.TipsDialog;
import cn.draritro.sdk.util.CipherUtil2;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.EncodeUtil;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUitl;
import cn.draritro.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPanel {
	/**
	 * Seconds left before another code may be requested. It is static, so every panel shares one
	 * countdown; CountdownTask lowers it and resets it to 60 at zero.
	 */
	static int countdownSeconds = 60;
	/**
	 * Both stay null until a send-code reply parses; a code login sends them back as they are.
	 */
	protected String timeoutSeconds;
	protected String codeSign;
	public View view;

	public LoginPanel(Activity activity, String layoutName) {
		inflateLayout(activity, layoutName);
	}

	/**
	 * Inflates nothing: view is a plain View with no children.
	 */
	public LoginPanel(Context activity) {
		view = new View(activity);
	}

	/**
	 * Builds "[网络异常, ]label[, msg]" for type codes 0–6; any other type gets no label. Example:
	 * type 2 with {"msg":"x"} gives 手机登录失败, x. Empty data fails the parse, errorMsg stays "",
	 * giving 网络异常, 手机登录失败.
	 */
	private void showErrorToast(int type, Activity activity, String data) {
		boolean isEmpty = TextUtils.isEmpty(data);
		StringBuilder msg = new StringBuilder();
		if (isEmpty) {
			msg.append("网络异常, ");
		}
		String errorMsg = "";
		try {
			JSONObject json = new JSONObject(data);
			errorMsg = json.getString("msg");
			errorMsg = ", " + errorMsg;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		switch (type) {
		case 0:
			msg.append("账号登录失败");
			break;
		case 1:
			msg.append("账号注册失败");
			break;
		case 2:
			msg.append("手机登录失败");
			break;
		case 3:
			msg.append("手机注册失败");
			break;
		case 4:
			msg.append("账户实名注册失败");
			break;
		case 5:
			msg.append("手机实名注册失败");
			break;
		case 6:
			msg.append("自动登录失败");
			break;
		}
		msg.append(errorMsg);
		ToastUitl.ToastMessage(activity, msg.toString());

	}

	/**
	 * Uses the same type codes as showErrorToast. An unknown type toasts an empty string, and
	 * handleLoginSuccess still runs.
	 */
	private void showSuccessAndContinue(int type, Activity activity, OnClickListener clickListener) {
		String msg = "";
		switch (type) {
		case 0:
			msg = "账号登录成功";
			break;
		case 1:
			msg = "账号注册成功";
			break;
		case 2:
			msg = "手机登录成功";
			break;
		case 3:
			msg = "手机注册成功";
			break;
		case 4:
			msg = "账户实名注册成功";
			break;
		case 5:
			msg = "手机实名注册成功";
			break;
		case 6:
			msg = "自动登录成功";
			break;
		}
		ToastUitl.ToastMessage(activity, msg);
		handleLoginSuccess(activity, clickListener);

	}

	/**
	 * The layout is looked up by name at run time. An unknown name gives id 0, which the inflater
	 * cannot load.
	 */
	private void inflateLayout(Activity activity, String layoutName) {
		int resId = activity.getResources().getIdentifier(layoutName, "layout",
				activity.getPackageName());
		view = LayoutInflater.from(activity).inflate(resId, null);

	}

	/**
	 * The view is never attached, so only its tag, 22, reaches the listener.
	 */
	private void simulateTaggedClick(Activity activity, OnClickListener clickListener) {
		View tmp = new View(activity);
		tmp.setTag(22);
		tmp.setOnClickListener(clickListener);
		tmp.performClick();
	}

	/**
	 * Expects {"data":{"d":...,"ts":...}}. The key is the encoded ts written twice and passed
	 * through takeEveryThird, and d is decrypted with it. A missing field throws JSONException to
	 * the caller.
	 */
	public String decryptData(String data) throws JSONException {
		JSONObject jsonData = new JSONObject(data);
		JSONObject json = jsonData.getJSONObject("data");
		String encryptedContent = json.getString("d");
		String timestamp = json.getString("ts");
		String secret = EncodeUtil.encode(timestamp);
		String keyStr = secret + secret;

		encryptedContent = CipherUtil2.decrypt(encryptedContent, StringUtil.takeEveryThird(keyStr));
		Logger.d("decrypt result received");
		return encryptedContent;
	}

	/**
	 * Tag 19 for loginType 1 and tag 20 for any other value. Registration with registerMode 2
	 * passes 1; both real-name confirm buttons pass 2.
	 */
	protected void simulateLoginClick(int loginType, Activity activity, OnClickListener clickListener) {
		View tmp = new View(activity);
		if (loginType == 1) {
			tmp.setTag(19); 
		} else {
			tmp.setTag(20);
		}
		tmp.setOnClickListener(clickListener);
		tmp.performClick();
	}

	public void handleLoginSuccess(Activity activity, OnClickListener clickListener) {
		if (KkkService.userData != null) {
			// loginCallBack is called without a null check, so it must be set before any login
			// completes.
			KkkService.loginCallBack.callback(0, KkkService.userData.uid + "",
					KkkService.userData.userName, KkkService.userData.token, "登录成功");
			KkkService.sessionActive = true;
		}

		if (KkkService.userData != null && KkkService.userData.realNameStatus == 1) {
			if (KkkService.commonCallBack != null) {
				KkkService.commonCallBack
						.realNameOnFinish(KkkService.userData.age);
			}
		}
		// With a notice present, control goes back to the listener with tag 22. Otherwise nothing
		// is left to show and the activity finishes.
		if (KkkService.gameInfo != null && KkkService.gameInfo.getNotice() != null) {
			simulateTaggedClick(activity, clickListener);

		} else {
			activity.finish();
		}

	}

	protected void handleSendCodeResult(Activity activity, String result, TextView getCodeView) {
		String data = result;
		try {
			// If decryption throws, data still holds the raw reply, and the error msg below is
			// read from that. If only a field lookup throws, msg is read from the decrypted text.
			data = decryptData(data);
			JSONObject json = new JSONObject(data);
			codeSign = json.getString("code_sign");
			timeoutSeconds = json.getString("timeout");
			startCountdown(getCodeView);
		} catch (JSONException e) {
			e.printStackTrace();
			String errorMsg = "";
			try {
				JSONObject json = new JSONObject(data);
				errorMsg = json.getString("msg");
				errorMsg = ", " + errorMsg;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Empty data means no reply came back. Anything else is shown as a send failure with
			// the server's msg, if present.
			if (TextUtils.isEmpty(data)) {
				ToastUitl.ToastMessage(activity, "网络异常, " + "短信发送失败");

			} else {
				ToastUitl.ToastMessage(activity, "发送验证码失败" + errorMsg);
			}
		}
	}

	/**
	 * Greys and disables the button, shows the current countdownSeconds and schedules the first
	 * tick one second later. The counter is not reset here; CountdownTask resets it at zero.
	 */
	protected void startCountdown(TextView view) {
		view.setTextColor(Color.parseColor("#a9aba9"));
		view.setBackgroundResource(ResourceUtil2.getResId(view.getContext(), "drawable", "kkk_gray_shape"));
		view.setClickable(false);
		view.setText("等待" + countdownSeconds + "s");
		view.postDelayed(new CountdownTask(this, view), 1000);
		ToastUitl.ToastMessage(view.getContext(), "验证码发送成功, 请注意查收");

	}

	/**
	 * Returns true when the reply was handled and control moved on; returns false for an empty or
	 * undecryptable reply, or one that leaves no user. Sign-in types 0, 2 and 6 go to real-name
	 * when realNameMode is non-zero. Register types 1 and 3 check registerMode 2 first, then
	 * real-name. Types 4 and 5 go straight to success.
	 */
	protected boolean handleLoginResponse(int type, Activity activity, String result, OnClickListener clickListener) {
		if (!TextUtils.isEmpty(result)) {
			String data = result;
			try {
				data = decryptData(data);
				ApiClient.getInstance(activity).applyLoginResult(type, data);
				if (KkkService.userData == null) {
					// A reply that leaves no user returns false with no toast.
					return false;
				}
				if(type == 0 || type == 2 || type == 6){
					if(KkkService.userData.realNameMode != 0){
						simulateRealNameClick(activity,clickListener);
						return true;						
					}
				}else if(type == 1 || type == 3){
					if(KkkService.gameInfo != null && KkkService.gameInfo.getRegisterMode() == 2){
						// Stores the saved log2_8 value plus one, then clicks tag 19.
						PrefsUtil.putInt(activity, "log2_8", PrefsUtil.getInt(activity, "log2_8") + 1);
						simulateLoginClick(1, activity, clickListener);
						return true;
					}
					if(KkkService.userData.realNameMode != 0){
						simulateRealNameClick(activity,clickListener);
						return true;						
					}
				}
				showSuccessAndContinue(type, activity,clickListener);
				return true;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached for an empty result or a JSONException. The toast reads msg from the raw result,
		// not from the decrypted text.
		showErrorToast(type, activity, result);
		return false;
	}

	/**
	 * Checks run in order: both non-empty, no leading underscore, the username rule, then the
	 * password rule. The first failure toasts and returns false. Type 0 uses the login username
	 * rule; every other type uses the register rule.
	 */
	protected boolean validateCredentials(int type, Activity activity, String userName, String pwd) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
			ToastUitl.ToastMessage(activity, "用户名密码不能为空");
			return false;
		}
		// userName has at least one char here because of the emptiness check above.
		String firstLetter = String.valueOf(userName.charAt(0));
		if ("_".equals(firstLetter)) {
			ToastUitl.ToastMessage(activity, "用户名不能以_开头");
			return false;
		}
		boolean validation = true;
		if (type == 0) {
			validation = Utils.usernameValidationForLogin(userName);
			if (!validation) {
				ToastUitl.ToastMessage(activity, "用户名需为5-20位字母或数字");
				return false;
			}
		} else {
			validation = Utils.usernameValidationForRegister(userName);
			if (!validation) {
				ToastUitl.ToastMessage(activity, "用户名需为5-20位字母与数字组合");
				return false;
			}
		}

		validation = Utils.passwordValidation(pwd);
		if (!validation) {
			ToastUitl.ToastMessage(activity, "登录密码需为6-20位字母或数字");
			return false;
		}
		return true;
	}

	/**
	 * The agreement box must be ticked before login or registration may continue.
	 */
	protected boolean checkAgreement(Activity activity, CheckBox checkbox) {
		if (!checkbox.isChecked()) {
			ToastUitl.ToastMessage(activity, "请勾选<3k游戏网络服务协议>");
			return false;
		}
		return true;
	}

	protected boolean validatePhone(Activity activity, String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUitl.ToastMessage(activity, "手机号不能为空");
			return false;
		} else {
			if (!Utils.phoneValidation(phone)) {
				ToastUitl.ToastMessage(activity, "手机号格式错误");
				return false;
			}
		}
		return true;

	}

	/**
	 * Emptiness of both fields is checked before the phone format, so an empty code is reported
	 * even when the phone is also malformed.
	 */
	protected boolean validatePhoneAndCode(Activity activity, String phone, String code) {
		if (TextUtils.isEmpty(phone)) {
			ToastUitl.ToastMessage(activity, "手机号不能为空");
			return false;
		} else if (TextUtils.isEmpty(code)) {
			ToastUitl.ToastMessage(activity, "验证码不能为空");
			return false;

		} else {
			if (!Utils.phoneValidation(phone)) {
				ToastUitl.ToastMessage(activity, "手机号格式错误");
				return false;
			}
		}
		return true;
	}

	/**
	 * realNameMode 1 sets only a confirm listener. Mode 2 also sets a cancel listener that carries
	 * on with handleLoginSuccess. A null user or any other mode shows nothing.
	 */
	public void showRealNameDialog(Activity activity, OnClickListener clickListener) {
		if (KkkService.userData != null) {
			int type = KkkService.userData.realNameMode;
			if (type == 1) { // 强制
				TipsDialog tipsDialog = DialogHelper
						.showTipsNoCloseAndNoCancel(activity,
								"请完善您的个人信息",
								"根据国家政策要求, 游戏用户需使用", "填写我的实名信息");
				tipsDialog.setContent1Text("有效身份证进行实名制验证");
				tipsDialog.setContent2Text("请补充提交您的个人信息");
				tipsDialog
						.setOnConfirmListener(new RequiredRealNameListener(this, activity,clickListener));

			} else if (type == 2) { // 弱制（可选）
				TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(activity,
						 "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用", "填写信息", "下次再说");
				tipsDialog.setContent1Text("有效身份证进行实名制验证");
				tipsDialog.setContent2Text("请补充提交您的个人信息");
				tipsDialog
						.setOnConfirmListener(new OptionalRealNameListener(this, activity,clickListener));
				tipsDialog
						.setOnCancelListener(new OptionalRealNameCancelListener(this, activity,clickListener));
			}
		}
	}

	protected boolean validateIdentity(Activity activity, String realName, String idNumber) {
		if (TextUtils.isEmpty(realName)) {
			ToastUitl.ToastMessage(activity, "姓名不能为空");
			return false;
		} else if (TextUtils.isEmpty(idNumber)) {
			ToastUitl.ToastMessage(activity, "身份证号不能为空");
			return false;
		} else {

			// Only the ID number goes through a format check; the name only has to be non-empty.
			if (!Utils.idNumberValidation(idNumber)) {
				ToastUitl.ToastMessage(activity, "身份证格式错误");
				return false;
			}
		}
		return true;
	}

	/**
	 * Logs the notice view with its id and the userId, or 0 without a user, then shows it.
	 * Confirming or closing the dialog finishes the activity. Does nothing when there is no
	 * notice.
	 */
	public void showNoticeDialog(Activity activity) {
		if (KkkService.gameInfo != null && KkkService.gameInfo.getNotice() != null) {
			ApiClient.getInstance(activity).sendNoticeLog(0,
					KkkService.gameInfo.getNotice().getId(),
					KkkService.userData != null ? KkkService.userData.userId
							: 0);
			NoticeInfo noticeInfo = KkkService.gameInfo.getNotice();

			TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(activity,
					noticeInfo.getTitle(), noticeInfo.getContent(), "好的, 我知道了");
			tipsDialog.setOnConfirmListener(new FinishOnConfirmListener(this, activity));
			tipsDialog.setOnCloseListener(new FinishOnCloseListener(this, activity));
		}
	}
	/**
	 * Synthetic click tagged 23, sent when realNameMode is non-zero after a login or registration.
	 */
	protected void simulateRealNameClick(Activity activity, OnClickListener clickListener) {
		View tmp = new View(activity);
		tmp.setTag(23); 
		tmp.setOnClickListener(clickListener);
		tmp.performClick();
	}
}
