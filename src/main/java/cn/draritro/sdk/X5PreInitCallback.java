/*
 * Pre-init callback given to QbSdk that logs a line when the X5 core finishes initialising, and
 * logs the boolean it receives when view initialisation finishes.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.util.Logger;

import com.tencent.smtt.sdk.QbSdk;

class X5PreInitCallback implements QbSdk.PreInitCallback {
	final SdkManager host;

	X5PreInitCallback(SdkManager sdkManager) {
		this.host = sdkManager;
	}

	@Override
	public void onCoreInitFinished() {
		Logger.d("X5 InitFinished");
	}

	@Override
	public void onViewInitFinished(boolean b) {
		Logger.d("X5 onViewInitFinished is " + b);
	}
}
