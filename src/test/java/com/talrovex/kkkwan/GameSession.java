package com.talrovex.kkkwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the game stand-in plays a short session through M3kwPlatformSDK under Robolectric. Run by
 * the README's start command with -Dchannel, -Daccount and -Dpassword; every callback the game gets prints.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession extends GameTestBase {

    @Test
    public void play() throws Exception {
        String channel = System.getProperty("channel", "0");
        setMeta("kkk_platform_channel", channel);
        M3kwPlatformSDK sdk = startGame();

        sdk._QdinitSDK();
        waitFor("initSDKCallback", 10000);
        for (String key : new String[] { "sdk.subChannel", "sdk.distId", "sdk.splashImageName",
                "sdk.canDelayInit" }) {
            System.out.println("setting " + key + "=" + sdk._QdgetPlatformSetting(key));
        }

        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_7\"}");
        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_12\"}");
        System.out.println("setting sdk.regedPushTopic=" + sdk._QdgetPlatformSetting("sdk.regedPushTopic"));

        // Channels with their own sign-in screen (its stand-in answers with the account its setting names).
        boolean channelSignIn = Arrays.asList("42", "104").contains(channel);
        if (channelSignIn && sdk._QdgetSDKInitState() == 1) {
            sdk._QdopenLogin("");
            openStartedScreen();
            waitFor("loginCallback", 10000);
        }

        // Channels whose channel SDK signs in without a screen of its own (33 and 117: a QQ/WeChat choice).
        boolean channelSdk = Arrays.asList("4", "33", "51", "117").contains(channel) && sdk._QdgetSDKInitState() == 1;
        if (channelSdk) {
            login(sdk, 1);
        }

        sdk._QdsetPlatformSetting("sdk.submitExt", "{\"isFirst\":true,\"isNewRole\":true,\"roleId\":\"77\","
                + "\"roleSid\":\"5\",\"roleName\":\"Bob\",\"roleSno\":\"5\",\"serverName\":\"s5\",\"roleLev\":\"1\"}");
        System.out.println("role submitted, push topics=" + sdk._QdgetPlatformSetting("sdk.regedPushTopic"));

        if (channelSignIn && sdk._QdgetLoginState("") == 1) {
            sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"goodsBid\":\"g1\",\"gameUserRoleId\":\"77\","
                    + "\"gameUserRoleName\":\"Bob\",\"gameUserRoleSno\":\"5\",\"gameUserServerId\":\"5\"}");
            openStartedScreen();
            System.out.println("pay opened, paid=" + waitFor("payCallback", 3000));
            sdk._Qdlogout("");
            waitFor("logoutCallback", 5000);
        }

        if (channelSdk) {
            waitFor("\n\n", 1000);
            sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"gameUserRoleId\":\"77\",\"gameUserRoleSno\":\"5\"}");
            System.out.println(waitFor("payCallback", 3000) ? "paid" : "pay: no payCallback (unpaid)");
            System.out.println("switch account (-Daccount2)");
            System.setProperty("account", System.getProperty("account2", "player2"));
            login(sdk, 2);
            System.out.println("next open");
            sdk = startGame();
            sdk._QdinitSDK();
            login(sdk, 3);
        }

        boolean hasExitView = sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
            @Override
            public void onExit() {
                System.out.println("onExit");
            }
        });
        System.out.println("queryExit hasExitView=" + hasExitView);
    }

    /** Opens login; where the channel shows its QQ/WeChat choice, taps -Dlogin (qq or wx) unless it logs in by itself. */
    private void login(M3kwPlatformSDK sdk, int count) {
        sdk._QdopenLogin("");
        waitFor("\n\n", 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        if (dialog != null && dialog.isShowing()) {
            String button = "kkk_channel_login_" + System.getProperty("login", "qq");
            System.out.println("tap " + button);
            dialog.findViewById(dialog.getContext().getResources().getIdentifier(button, "id",
                    dialog.getContext().getPackageName())).performClick();
        }
        for (int i = 0; i < 100 && printed().split("loginCallback").length <= count; i++) {
            waitFor("\n\n", 100);
        }
    }
}
