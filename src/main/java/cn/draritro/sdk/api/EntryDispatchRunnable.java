/*
 * Refreshes a user entry off the caller's thread: it first saves the entry through ApiClient, then
 * has the UserDatabase instance for the client's context dispatch it.
 */
package cn.draritro.sdk.api;

import cn.draritro.sdk.db.UserDatabase;
import cn.draritro.sdk.entry.UserEntry;

/**
 * 刷新入口信息的 Runnable
 */
class EntryDispatchRunnable implements Runnable {

	final ApiClient api;
	final UserEntry entry;
	
	EntryDispatchRunnable(ApiClient api, UserEntry entry) {

		this.api = api;
		this.entry = entry;
	}

	@Override
	public void run() {
		UserDatabase ed = UserDatabase.getInstance(api.context);
		//更新用户信息到文件
		api.persistUserInfo(entry);
		//通知要进行分发了
		ed.dispatch(entry);
	}

}
