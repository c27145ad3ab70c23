package com.talrovex.kkkwan;

import java.util.Arrays;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        boolean hasExitView = sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
            @Override
            public void onExit() {
                System.out.println("onExit");
            }
        });
        System.out.println("queryExit hasExitView=" + hasExitView);
    }
}
