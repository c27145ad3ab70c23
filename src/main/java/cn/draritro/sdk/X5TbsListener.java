/*
 * TbsListener that writes one log line for each X5 download progress, download finish and install
 * finish event. Each line carries the integer code it receives, and the listener changes no state.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.util.Logger;

import com.tencent.smtt.sdk.TbsListener;

class X5TbsListener implements TbsListener {
	final SdkManager host;

	X5TbsListener(SdkManager sdkManager) {
		this.host = sdkManager;
	}

	@Override
	public void onDownloadFinish(int i) {
		Logger.d("X5 onDownloadFinish is " + i);
	}

	@Override
	public void onDownloadProgress(int i) {
		Logger.d("X5 onDownloadProgress:" + i);
	}

	@Override
	public void onInstallFinish(int i) {
		// Unlike the other two callbacks, this one uses the two-argument Logger.d with the tag
		// "app".
		Logger.d("app", "onInstallFinish is " + i);
	}
}
