// Stand-in for the cocos2d-x game's main activity: it creates the platform SDK, and runOnGLThread runs the
// engine's tasks on the UI thread, as there is no GL thread here. Like the game, it starts crash reporting.
package com.talrovex.kkkwan;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

public class TjxsmMainActivity extends Activity {

    public M3kwPlatformSDK sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.initCrashReport(getApplicationContext(), getPackageName(), false);
        sdk = new M3kwPlatformSDK(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
