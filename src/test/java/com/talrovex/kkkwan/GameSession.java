/*
 * Plays one scripted game session against M3kwPlatformSDK under Robolectric: init, settings
 * readout, push topics, sign-in, role submit, pay, account switch, logout and exit. The channel
 * system property (default "0") picks the sign-in path: 42 and 104 sign in through a screen the
 * SDK starts, 4, 33, 51 and 117 through login() below, and any other channel through LoginScreen
 * with the account and password properties. Each step waits on text the SDK prints into the output
 * GameTestBase captures, and a timed-out wait does not stop the run. The static game activity and
 * that captured output are the state shared across steps.
 */
package com.talrovex.kkkwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.LoginScreen;
import cn.draritro.stub.ApiServer;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the game stand-in plays a short session through M3kwPlatformSDK under Robolectric. Run by
 * the README's start command with -Dchannel, -Daccount and -Dpassword; every callback the game gets prints.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession extends GameTestBase {

    @Test
    public void play() throws Exception {
        String channel = System.getProperty("channel", "0");
        // Set before startGame, as every test here does, so the game that starts next runs on this
        // channel.
        setMeta("kkk_platform_channel", channel);
        M3kwPlatformSDK sdk = startGame();

        sdk._QdinitSDK();
        // The wait's result is ignored; the branches below check _QdgetSDKInitState instead.
        waitFor("initSDKCallback", 10000);
        for (String key : new String[] { "sdk.subChannel", "sdk.distId", "sdk.splashImageName",
                "sdk.canDelayInit" }) {
            System.out.println("setting " + key + "=" + sdk._QdgetPlatformSetting(key));
        }

        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_7\"}");
        // Both topics share the server_ prefix, so the second replaces the first;
        // aPushTopicReplacesTheOneWithItsPrefix asserts that replacement.
        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_12\"}");
        System.out.println("setting sdk.regedPushTopic=" + sdk._QdgetPlatformSetting("sdk.regedPushTopic"));

        // Channels with their own sign-in screen (its stand-in answers with the account its setting names).
        boolean channelSignIn = Arrays.asList("42", "104").contains(channel);
        // State 1 means init has answered; channel 42 still reports 2 right after init
        // (yyhInitAnswersAfterItsSplash), so sign-in is skipped until then.
        if (channelSignIn && sdk._QdgetSDKInitState() == 1) {
            sdk._QdopenLogin("");
            // The channel's sign-in screen runs only once it is built from the intent the SDK
            // started; without this no loginCallback comes.
            openStartedScreen();
            waitFor("loginCallback", 10000);
        }

        // Channels whose channel SDK signs in without a screen of its own (33 and 117: a QQ/WeChat choice).
        boolean channelSdk = Arrays.asList("4", "33", "51", "117").contains(channel) && sdk._QdgetSDKInitState() == 1;
        if (channelSdk) {
            // Count 1: login() returns once loginCallback has been printed at least once.
            login(sdk, 1);
        }

        // The platform's own account SDK: the user fills its login screen and taps login.
        boolean platform = !channelSignIn && !Arrays.asList("4", "33", "51", "117").contains(channel);
        // True for every channel in neither list, the default "0" included.
        if (platform) {
            // account() registers the name with ApiServer, or returns the entry already held under
            // it.
            ApiServer.Account a = account(System.getProperty("account", "player1"), System.getProperty("password", "secret1"));
            sdk._QdopenLogin("");
            LoginScreen.login(LoginScreen.open(game), a.account, a.password);
            if (!waitFor("loginCallback", 10000)) {
                // Shows the login screen's own error, which it reports as a toast.
                System.out.println("login screen says: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("setting sdk.realNameRegStatus=" + sdk._QdgetPlatformSetting("sdk.realNameRegStatus"));
        }

        // Role data as JSON; roleLev ends up in KkkService.roleData.roleLevel
        // (roleDataReachesTheAccountSdk).
        sdk._QdsetPlatformSetting("sdk.submitExt", "{\"isFirst\":true,\"isNewRole\":true,\"roleId\":\"77\","
                + "\"roleSid\":\"5\",\"roleName\":\"Bob\",\"roleSno\":\"5\",\"serverName\":\"s5\",\"roleLev\":\"1\"}");
        System.out.println("role submitted, push topics=" + sdk._QdgetPlatformSetting("sdk.regedPushTopic"));

        if (channelSignIn && sdk._QdgetLoginState("") == 1) {
            sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"goodsBid\":\"g1\",\"gameUserRoleId\":\"77\","
                    + "\"gameUserRoleName\":\"Bob\",\"gameUserRoleSno\":\"5\",\"gameUserServerId\":\"5\"}");
            openStartedScreen();
            // Gives pay 3 s; false means no payCallback, which these channels send only for a paid
            // order.
            System.out.println("pay opened, paid=" + waitFor("payCallback", 3000));
            sdk._Qdlogout("");
            waitFor("logoutCallback", 5000);
        }

        if (platform && sdk._QdgetLoginState("") == 1) {
            System.out.println("role reported: " + KkkService.roleData);
            PackageInfo widget = new PackageInfo();
            widget.packageName = "cn.kkk5.charge.widget";
            widget.applicationInfo = new ApplicationInfo();
            widget.applicationInfo.packageName = widget.packageName;
            // With the charge widget package installed, pay starts its activity;
            // PlatformChannelTest asserts the started intent targets that package.
            shadowOf(game.getPackageManager()).installPackage(widget);
            // Drains the queue of started activities so that the poll below sees only what pay
            // starts.
            while (shadowOf(game).getNextStartedActivity() != null) {
                // screens opened before pay
            }
            sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"gameUserRoleId\":\"77\",\"gameUserRoleSno\":\"S12\","
                    + "\"gameUserServerId\":\"5\"}");
            // Polls up to 100 rounds of about 50 ms; waitFor on "\n\n" is used only to run the
            // looper and sleep, as no such text is expected.
            for (int i = 0; i < 100 && shadowOf(game).peekNextStartedActivity() == null; i++) {
                waitFor("\n\n", 50);
            }
            Intent charge = shadowOf(game).getNextStartedActivity();
            // With totalPrice 6 the test expects fee=6 and callback_info A1|77|5; charge is null
            // when pay started nothing.
            System.out.println("pay opened " + (charge == null ? "nothing" : charge.getComponent().flattenToShortString()
                    + " fee=" + charge.getIntExtra("fee", 0) + " area_id=" + charge.getStringExtra("area_id")
                    + " callback_info=" + charge.getStringExtra("callback_info")));
            sdk._QdsetPlatformSetting("game.showFloatButton", "false");
            System.out.println("float button hidden");
            sdk._QdsetPlatformSetting("game.showFloatButton", "true");
            System.out.println("float button shown");
            // Unless the name is already held, its userId is 100000 plus the number of accounts
            // held before it, so it differs from the first account's.
            ApiServer.Account b = account(System.getProperty("account2", "player2"), "secret2");
            System.out.println("switch account to " + b.account);
            sdk._QdopenLogin("");
            LoginScreen.login(LoginScreen.open(game), b.account, b.password);
            // Waits on the new user's id, so the earlier login's callback cannot satisfy the wait.
            waitFor("userId=" + b.userId, 10000);
            sdk._Qdlogout("");
            waitFor("logoutCallback", 5000);
        }

        if (channelSdk) {
            // One second of looper time before pay.
            waitFor("\n\n", 1000);
            sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"gameUserRoleId\":\"77\",\"gameUserRoleSno\":\"5\"}");
            System.out.println(waitFor("payCallback", 3000) ? "paid" : "pay: no payCallback (unpaid)");
            System.out.println("switch account (-Daccount2)");
            // The second sign-in runs with the account property set to the account2 value.
            System.setProperty("account", System.getProperty("account2", "player2"));
            // Count 2: the output is cumulative, so this waits for a second loginCallback.
            login(sdk, 2);
            System.out.println("next open");
            // A new game activity in the same run; resetSdk is not called here, so SDK statics
            // from the first activity stay, and the next login waits for a third callback.
            sdk = startGame();
            sdk._QdinitSDK();
            login(sdk, 3);
        }

        // Returns whether the SDK shows its own exit view; onExit prints so the wait below can see
        // it.
        boolean hasExitView = sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
            @Override
            public void onExit() {
                System.out.println("onExit");
            }
        });
        System.out.println("queryExit hasExitView=" + hasExitView);
        // Lets the exit dialog come up before it is looked up.
        waitFor("\n\n", 200);
        Dialog exit = ShadowDialog.getLatestDialog();
        if (hasExitView && exit != null) {
            System.out.println("tap 立即退出");
            // The button's id is resolved by its resource name at run time.
            exit.findViewById(exit.getContext().getResources().getIdentifier("kkk_dialog_action", "id",
                    exit.getContext().getPackageName())).performClick();
            waitFor("onExit", 2000);
        }
    }

    /** Opens login; where the channel shows its QQ/WeChat choice, taps -Dlogin (qq or wx) unless it logs in by itself. */
    private void login(M3kwPlatformSDK sdk, int count) {
        sdk._QdopenLogin("");
        // Gives the channel 300 ms to show its choice dialog.
        waitFor("\n\n", 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Runs 3 s of main-looper time, in which a channel that signs in by itself closes the
            // dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        if (dialog != null && dialog.isShowing()) {
            // With no login property this is kkk_channel_login_qq.
            String button = "kkk_channel_login_" + System.getProperty("login", "qq");
            System.out.println("tap " + button);
            dialog.findViewById(dialog.getContext().getResources().getIdentifier(button, "id",
                    dialog.getContext().getPackageName())).performClick();
        }
        // Splitting on loginCallback yields one more piece than it occurs, as the text goes on
        // after each callback; for count 2, two callbacks give 3 pieces and end the loop, else it
        // polls up to 100 rounds of about 100 ms.
        for (int i = 0; i < 100 && printed().split("loginCallback").length <= count; i++) {
            waitFor("\n\n", 100);
        }
    }
}
