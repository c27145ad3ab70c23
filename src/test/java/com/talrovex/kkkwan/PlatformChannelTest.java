package com.talrovex.kkkwan;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.draritro.sdk.LoginScreen;
import cn.draritro.stub.ApiServer;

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

    /** Waits for the showing dialog with this title. */
    private Dialog dialog(String title) {
        for (int i = 0; i < 100; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(
                        "kkk_dialog_title", "id", RuntimeEnvironment.getApplication().getPackageName()));
                if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                    return d;
                }
            }
            waitFor("\n\n", 50);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static void tap(Dialog dialog, String id) {
        dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName())).performClick();
    }

    private ApiServer.Account login(M3kwPlatformSDK sdk) {
        ApiServer.Account a = account("player1", "secret1");
        sdk._QdopenLogin("");
        LoginScreen.login(LoginScreen.open(game), a.account, a.password);
        assertTrue(waitFor("loginCallback state=1 userId=" + a.userId, 10000));
        return a;
    }

    @Test
    public void loginGivesTheGameTheServersUserIdAndAToken() {
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        assertTrue(printed().contains("\"__shenyou_format\":\"1\""));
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
        tap(dialog("退出游戏提示"), "kkk_dialog_action");
        assertTrue(waitFor("onExit", 2000));
    }

    @Test
    public void switchingAccountInTheAccountCentreLogsTheGameOut() {
        initGame();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.draritro.change.user"));
        assertTrue(waitFor("logoutCallback code=0", 2000));
    }
}
