package com.talrovex.kkkwan;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The game's session on channel 0, the platform's own account SDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest extends GameTestBase {

    private M3kwPlatformSDK initGame() {
        setMeta("kkk_platform_channel", "0");
        M3kwPlatformSDK sdk = startGame();
        sdk._QdinitSDK();
        assertTrue(waitFor("initSDKCallback state=1", 10000));
        return sdk;
    }

    private static void tap(Dialog dialog, String id) {
        dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName())).performClick();
    }

    @Test
    public void theExitDialogQuitsTheGame() {
        M3kwPlatformSDK sdk = initGame();
        assertTrue(sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
            @Override
            public void onExit() {
                System.out.println("onExit");
            }
        }));
        waitFor("-", 100);
        tap(ShadowDialog.getLatestDialog(), "kkk_dialog_action");
        assertTrue(waitFor("onExit", 2000));
    }

    @Test
    public void switchingAccountInTheAccountCentreLogsTheGameOut() {
        initGame();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.draritro.change.user"));
        assertTrue(waitFor("logoutCallback code=0", 2000));
    }
}
