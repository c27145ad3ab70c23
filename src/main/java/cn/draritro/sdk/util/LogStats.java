/*
 * Builds compact log strings from click counters kept through PrefsUtil, and resets those
 * counters. Grid counters use keys "log_<i>_<j>", register steps "log2_<i>", and four menu
 * counters use fixed names that recordMenuClick increments. Each build method reads a set of
 * counters that its matching reset method sets back to zero.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.sdk.KkkService;

public class LogStats {

	/**
	 * 构造log的格式，格式如下： menuId-i-j:num|...
	 * 
	 * i为0或9时，或者没有menuId时，格式如下： i-j:num|...
	 */
	public static String buildLogSummary(Boolean useSavedMenuIds, Context ctt) {
		StringBuilder logSummary = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 2; j++) {
				// Rows i 0 to 9 and columns j 0 to 1 are read. Zero counts are left out entirely.
				int num = PrefsUtil.getInt(ctt, "log_" + i + "_" + j);
				if (num == 0) {
					continue;
				}

				// Rows 0 and 9 never carry a menu id, while rows 1 to 8 are prefixed with one. For
				// example, log_3_1 = 5 with saved menu_3 = "M7" gives "M7-3-1:5|".
				switch (i) {
				case 0:
					logSummary.append(i + "-" + j + ":" + num + "|");
					break;
				case 9:
					logSummary.append(i + "-" + j + ":" + num + "|");
					break;
				default:
					// A saved, non-empty menu id wins, and the break skips the live lookup.
					// Otherwise row i uses the current menu at index i-1. Without gameInfo or
					// menus, the count is dropped from the summary.
					if (useSavedMenuIds) {
						String menuId = PrefsUtil.getString(ctt, "menu_" + i);
						if (!TextUtils.isEmpty(menuId)) {
							logSummary
									.append(menuId + "-" + i + "-" + j + ":"
											+ num + "|");
							break;
						}
					}
					if (KkkService.gameInfo != null
							&& KkkService.gameInfo.getMenus() != null)
						logSummary.append(KkkService.gameInfo.getMenus().get(i - 1)
								.getMenuId()
								+ "-" + i + "-" + j + ":" + num + "|");
				}

			}

		}
		// The current menu ids are stored as menu_1, menu_2 and so on. A later call with
		// useSavedMenuIds then matches counts to the menus that were live now.
		if (useSavedMenuIds && KkkService.gameInfo != null
				&& KkkService.gameInfo.getMenus() != null) {
			for (int i = 1; i < KkkService.gameInfo.getMenus().size() + 1; i++) {
				PrefsUtil.putString(ctt, "menu_" + i, KkkService.gameInfo.getMenus()
						.get(i - 1).getMenuId());
			}

		}
		// Drops the trailing "|". An empty summary stays empty.
		if (logSummary.length() > 0) {
			logSummary.deleteCharAt(logSummary.length() - 1);
		}
		return logSummary.toString();
	}

	public static void resetLogs(Context ctt) {
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 2; j++) {
				PrefsUtil.putInt(ctt, "log_" + i + "_" + j, 0);
			}
		}
	}

	/*
	 * 统计菜单的点击次数
	 */
	public static void recordMenuClick(Context ctt, int index) {
		String menuKey = null;
		// Only indexes 0 to 3 select a counter: hot, gift, gonglue and my, in that order.
		switch (index) {
		case 0:
			menuKey = "log_account_hot";
			break;
		case 1:
			menuKey = "log_account_gift";
			break;
		case 2:
			menuKey = "log_account_gonglue";
			break;
		case 3:
			menuKey = "log_account_my";
			break;
		}
		int clickTimes = PrefsUtil.getInt(ctt, menuKey);
		clickTimes++;
		PrefsUtil.putInt(ctt, menuKey, clickTimes);
		Logger.d(menuKey + ":" + clickTimes, "sendLog");
	}

	/**
	 * 构造log2的数据，格式如下： index:num|..
	 */
	public static String buildRegisterStepLog(Context ctt) {
		StringBuilder logSummary = new StringBuilder();
		// Steps 1 to 8 are read. For example, step 2 at 3 and step 5 at 1 give "2:3|5:1" once the
		// trailing "|" is dropped.
		for (int i = 1; i < 9; i++) {
			int num = PrefsUtil.getInt(ctt, "log2_" + i);
			if (num == 0) {
				continue;
			}
			logSummary.append(i + ":" + num + "|");
		}
		if (logSummary.length() > 0) {
			logSummary.deleteCharAt(logSummary.length() - 1);
		}
		return logSummary.toString();
	}

	public static void resetRegisterStepLog(Context ctt) {
		for (int i = 1; i < 9; i++) {
			PrefsUtil.putInt(ctt, "log2_" + i, 0);
		}
	}

	/**
	 * 构造menu的数据：格式如下： N1|N2|N3|N4
	 */
	public static String buildMenuLog(Context ctt) {
		String menuKey = null;
		StringBuilder menuLog = new StringBuilder();
		// All four counts are always written in this fixed order, e.g. 2, 0, 1, 0 gives "2|0|1|0".
		menuKey = "log_account_hot";
		int clickTimes = PrefsUtil.getInt(ctt, menuKey);
		menuLog.append("" + clickTimes + "|");
		menuKey = "log_account_gift";
		clickTimes = PrefsUtil.getInt(ctt, menuKey);
		menuLog.append("" + clickTimes + "|");
		menuKey = "log_account_gonglue";
		clickTimes = PrefsUtil.getInt(ctt, menuKey);
		menuLog.append("" + clickTimes + "|");
		menuKey = "log_account_my";
		clickTimes = PrefsUtil.getInt(ctt, menuKey);
		menuLog.append("" + clickTimes);
		Logger.d("getMenuLog:" + menuLog.toString(), "sendLog");
		// 没有点击时为空, 不上报
		return "0|0|0|0".equals(menuLog.toString()) ? "" : menuLog.toString();
	}

	public static void resetMenuLog(Context ctt) {
		PrefsUtil.putInt(ctt, "log_account_hot", 0);
		PrefsUtil.putInt(ctt, "log_account_gift", 0);
		PrefsUtil.putInt(ctt, "log_account_gonglue", 0);
		PrefsUtil.putInt(ctt, "log_account_my", 0);
	}

}
