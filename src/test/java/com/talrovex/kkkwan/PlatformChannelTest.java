/*
 * Tests the session on channel 0, which @Before sets for every test: initGame waits for init to
 * answer with state 1, and login registers player1 with ApiServer, fills LoginScreen and waits for
 * that user's callback. Later steps check the pay intent, role data, real-name status, float ball,
 * account switch, logout, gift codes, exit dialog and the account centre's switch broadcast.
 * Dialogs and buttons are found by resource name, and hidden SDK fields are read by reflection.
 */
package com.talrovex.kkkwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.LoginScreen;
import cn.draritro.sdk.ui.floatview.FlyingBallManager;
import cn.draritro.sdk.ui.floatview.FlyingBallService;
import cn.draritro.stub.ApiServer;

import java.lang.reflect.Field;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's session on channel 0, the platform's own account SDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest extends GameTestBase {

    /**
     * Fails the test if init does not answer with state 1 within 10 s.
     */
    private M3kwPlatformSDK initGame() {
        M3kwPlatformSDK sdk = startGame();
        sdk._QdinitSDK();
        assertTrue(waitFor("initSDKCallback state=1", 10000));
        return sdk;
    }

    /** Waits for the showing dialog with this title. */
    private Dialog dialog(String title) {
        // Up to 100 rounds of about 50 ms, each scanning every shown dialog; a dialog without a
        // title view gives a null t and is skipped.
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
        // account() returns the entry already held under the name, so repeated logins get the same
        // userId.
        ApiServer.Account a = account("player1", "secret1");
        sdk._QdopenLogin("");
        LoginScreen.login(LoginScreen.open(game), a.account, a.password);
        // Matches the exact userId, so only this account's login passes.
        assertTrue(waitFor("loginCallback state=1 userId=" + a.userId, 10000));
        return a;
    }

    @Before
    public void channel0() {
        setMeta("kkk_platform_channel", "0");
    }

    @Test
    public void loginGivesTheGameTheServersUserIdAndAToken() {
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        // The token printed with the login callback must carry that key with the value "1".
        assertTrue(printed().contains("\"__shenyou_format\":\"1\""));
    }

    private static final String ROLE = "{\"isFirst\":true,\"isNewRole\":true,\"roleId\":\"77\",\"roleSid\":\"5\","
            + "\"roleName\":\"Bob\",\"roleSno\":\"5\",\"serverName\":\"s5\",\"roleLev\":\"3\"}";

    @Test
    public void roleDataReachesTheAccountSdk() {
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        sdk._QdsetPlatformSetting("sdk.submitExt", ROLE);
        assertEquals("77", KkkService.roleData.roleId);
        assertEquals("3", KkkService.roleData.roleLevel);
    }

    private Intent pay(String channel, String roleSno) {
        // Overrides the channel @Before set; it must come before initGame starts the game.
        setMeta("kkk_platform_channel", channel);
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        PackageInfo widget = new PackageInfo();
        widget.packageName = "cn.kkk5.charge.widget";
        widget.applicationInfo = new ApplicationInfo();
        widget.applicationInfo.packageName = widget.packageName;
        // Without this package installed the charge widget activity is not what pay starts.
        shadowOf(game.getPackageManager()).installPackage(widget);
        // Empties the started-activity queue so only pay's start is returned below.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the screens opened before pay
        }
        sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"gameUserRoleId\":\"77\",\"gameUserRoleSno\":\""
                + roleSno + "\",\"gameUserServerId\":\"5\"}");
        for (int i = 0; i < 100 && shadowOf(game).peekNextStartedActivity() == null; i++) {
            waitFor("\n\n", 50);
        }
        // Null if pay started nothing within the polls; the tests then fail on the null intent.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void payPassesTheChargeCheckAndOpensTheChargeWidgetInYuan() {
        Intent charge = pay("0", "5");
        assertEquals("cn.kkk5.charge.widget", charge.getComponent().getPackageName());
        // totalPrice 6 becomes fee 6, the same number, in yuan.
        assertEquals(6, charge.getIntExtra("fee", 0));
        // The order id A1, role id 77 and 5 are joined with '|'.
        assertEquals("A1|77|5", charge.getStringExtra("callback_info"));
        assertEquals("player1", charge.getStringExtra("userName"));
    }

    @Test
    public void channel58PaysOnAllTheDigitsAtTheEndOfTheServerNumber() {
        // roleSno "S12" gives area_id "12": every trailing digit, not just the last.
        assertEquals("12", pay("58", "S12").getStringExtra("area_id"));
    }

    @Test
    public void theRealNameStatusFollowsTheLogin() {
        M3kwPlatformSDK sdk = initGame();
        // -1 before any login.
        assertEquals("-1", sdk._QdgetPlatformSetting("sdk.realNameRegStatus"));
        login(sdk);
        // After login the status is a number, 18 or more for an account holding real-name data as
        // account() gives it.
        assertTrue(Integer.parseInt(sdk._QdgetPlatformSetting("sdk.realNameRegStatus")) >= 18);
    }

    @Test
    public void theFloatButtonSettingShowsAndHidesTheBall() throws Exception {
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        sdk._QdsetPlatformSetting("game.showFloatButton", "true");
        // Gives the float service time to show the ball before its view is read.
        waitFor("\n\n", 500);
        Field service = FlyingBallManager.class.getDeclaredField("service");
        Field f = FlyingBallService.class.getDeclaredField("ball");
        service.setAccessible(true);
        f.setAccessible(true);
        // The ball view sits in FlyingBallService, reached through FlyingBallManager's private
        // service field.
        View ball = (View) f.get(service.get(FlyingBallManager.getInstance()));
        assertEquals(View.VISIBLE, ball.getVisibility());
        sdk._QdsetPlatformSetting("game.showFloatButton", "false");
        // Hiding takes effect without waiting on the looper.
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void switchAccountLogsInAnotherUser() {
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        ApiServer.Account other = account("player2", "secret2");
        sdk._QdopenLogin("");
        LoginScreen.login(LoginScreen.open(game), other.account, other.password);
        assertTrue(waitFor("loginCallback state=1 userId=" + other.userId, 10000));
    }

    @Test
    public void logoutIsAnsweredToTheGame() {
        M3kwPlatformSDK sdk = initGame();
        login(sdk);
        sdk._Qdlogout("");
        assertTrue(waitFor("logoutCallback code=0", 2000));
        // Logout also clears the user data KkkService holds.
        assertEquals(null, KkkService.userData);
    }

    @Test
    public void aGiftCodeFromTheAccountCentreIsExchangedOnce() {
        M3kwPlatformSDK sdk = initGame();
        // The account gets gift code GIFT-7; the loop posts it twice and expects the success toast
        // first, then the invalid-or-used toast.
        login(sdk).gifts.put("g1", "GIFT-7");
        for (String answer : new String[] { "礼包码兑换成功", "礼包码无效或已兑换" }) {
            sdk._QdInvoke("sdk.postGiftCode", "{\"code\":\"GIFT-7\"}");
            // The answer arrives as a toast; polls up to 100 rounds of about 50 ms until it
            // matches.
            for (int i = 0; i < 100 && !answer.equals(ShadowToast.getTextOfLatestToast()); i++) {
                waitFor("\n\n", 50);
            }
            assertEquals(answer, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theExitDialogQuitsTheGame() {
        M3kwPlatformSDK sdk = initGame();
        // True means the SDK shows its own exit dialog.
        assertTrue(sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
            @Override
            public void onExit() {
                System.out.println("onExit");
            }
        }));
        // Finds the exit dialog by its title and taps its action button.
        tap(dialog("退出游戏提示"), "kkk_dialog_action");
        assertTrue(waitFor("onExit", 2000));
    }

    @Test
    public void switchingAccountInTheAccountCentreLogsTheGameOut() {
        initGame();
        // The account centre announces a user switch with this broadcast; the game must get it as
        // a logout.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.draritro.change.user"));
        assertTrue(waitFor("logoutCallback code=0", 2000));
    }
}
