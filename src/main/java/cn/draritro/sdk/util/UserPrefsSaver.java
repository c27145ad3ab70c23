/*
 * Copies the fields of an AccountInfo into one SharedPreferences file under fixed keys. The user
 * name and password are encoded by PrefsCipher, and the other values are stored as plain strings.
 * Null fields are skipped, so a value saved by an earlier call stays under its key. All puts go
 * through one editor and are written together by the final commit.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.draritro.sdk.entry.AccountInfo;

/**
 * 保存用户的信息.
 * 
 */
public class UserPrefsSaver {

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(Context context, AccountInfo userInfo) {
		// This one editor collects every put, and nothing reaches storage until commit.
		SharedPreferences.Editor editor = context.getSharedPreferences("",
				Context.MODE_PRIVATE).edit();

		String openId = userInfo.getOpenId();
		String userName = userInfo.getUserName();
		String password = userInfo.getPassword();
		String initFromid = userInfo.getInitFromid();
		String dateline = userInfo.getDateline();
		String phone = userInfo.getPhone();
		String email = userInfo.getEmail();
		String score = userInfo.getScore();
		String isView = userInfo.getIsView();
		String type = userInfo.getType();
		String weiboId = userInfo.getWeiboId();
		String token = userInfo.getToken();
		String secret = userInfo.getSecret();
		String status = String.valueOf(userInfo.getStatus());
		String mobile = userInfo.getMobile();
		String isAuto = userInfo.getIsAuto();
		String phoneType = userInfo.getPhoneType();
		String operators = userInfo.getOperators();
		String net = userInfo.getNet();
		String sysVersion = userInfo.getSysVersion();
		String ishasSD = userInfo.getIsHasSD();
		String screen = userInfo.getScreen();
		String timestamp = userInfo.getTimestamp();
		String sign = userInfo.getSign();
		String activateFlag = userInfo.getActivateFlag();

		// Every field follows this rule: a null getter result leaves the stored value untouched
		// instead of clearing it.
		if (openId != null) {
			editor.putString("", openId);
		}
		if (userName != null) {
			// A new PrefsCipher encodes the name and the password. Code that reads these keys must
			// decode them with the matching cipher.
			editor.putString("name", new PrefsCipher().encode(userName, ""));
		}
		if (password != null) {
			editor.putString("password", new PrefsCipher().encode(password, ""));
		}
		if (initFromid != null) {
			editor.putString("initFromid", initFromid);
		}
		if (dateline != null) {
			editor.putString("dateline", dateline);
		}
		if (phone != null) {
			editor.putString("phone", phone);
		}
		if (email != null) {
			editor.putString("email", email);
		}
		if (score != null) {
			editor.putString("score", score);
		}
		if (isView != null) {
			editor.putString("isview", isView);
		}
		if (type != null) {
			editor.putString("type", type);
		}
		if (weiboId != null) {
			editor.putString("weiboId", weiboId);
		}
		if (token != null) {
			editor.putString("token", token);
		}
		if (secret != null) {
			editor.putString("secret", secret);
		}
		if (status != null) {
			editor.putString("status", status);
		}
		if (mobile != null) {
			editor.putString("mobile", mobile);
		}
		if (isAuto != null) {
			editor.putString("isauto", isAuto);
		}
		if (phoneType != null) {
			editor.putString("phonetype", phoneType);
		}
		if (operators != null) {
			editor.putString("operators", operators);
		}
		if (net != null) {
			editor.putString("net", net);
		}
		if (sysVersion != null) {
			editor.putString("sysversion", sysVersion);
		}
		if (ishasSD != null) {
			editor.putString("ishasSD", ishasSD);
		}
		if (screen != null) {
			editor.putString("screen", screen);
		}
		if (timestamp != null) {
			editor.putString("timestamp", timestamp);
		}

		if (sign != null) {
			editor.putString("sign", sign);
		}
		if (activateFlag != null) {
			editor.putString("activateFlag", activateFlag);
		}

		// commit writes synchronously and returns whether it succeeded, but that result is not
		// checked.
		editor.commit();
	}

}
