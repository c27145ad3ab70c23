/*
 * Tests channels 42 and 104 through M3kwPlatformSDK: init, sign-in for the account a system
 * property names, failed sign-in without one, switch and toolbar changes reported as logout then
 * login, logout, pay answers and role reporting. init starts the game and waits for init to
 * answer; login sets the account property, opens login, builds the screen the SDK started and
 * waits for that user name. Pay is checked both through printed payCallback text and through the
 * SDK's log entries.
 */
package com.talrovex.kkkwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.CallBackListener;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.igamecool.sdk.IGSDKHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Channels 42 (YYH sign-in, iapppay billing) and 104 (zlzs) through M3kwPlatformSDK against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YyhuiZlzsChannelTest extends GameTestBase {

    /**
     * One order with role name, role number and server id; used by every pay test here.
     */
    static final String PAY = "{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"goodsBid\":\"g1\",\"gameUserRoleId\":\"77\","
            + "\"gameUserRoleName\":\"Bob\",\"gameUserRoleSno\":\"5\",\"gameUserServerId\":\"5\"}";

    @After
    public void signOut() {
        // The account properties outlive a test, so they are cleared so a later test does not sign
        // in with them.
        System.clearProperty("yyh.account");
        System.clearProperty("zlzs.account");
    }

    /**
     * Hides the inherited static game; startGameActivity sets both to the same activity.
     */
    private TjxsmMainActivity game;

    private M3kwPlatformSDK init(String channel) {
        setMeta("kkk_platform_channel", channel);
        game = startGameActivity();
        M3kwPlatformSDK sdk = game.sdk;
        sdk._QdinitSDK();
        assertTrue(waitFor("initSDKCallback state=1", 5000));
        return sdk;
    }

    private void login(M3kwPlatformSDK sdk, String setting, String account) throws Exception {
        System.setProperty(setting, account);
        sdk._QdopenLogin("");
        openStartedScreen();
        // Matches anywhere in the cumulative output, so each login in a test should use a new
        // name.
        assertTrue(waitFor("userName=" + account, 2000));
    }

    private boolean chargeAnswered() {
        // Reads Robolectric's captured log for the SDK's tag: charge finishing is logged even when
        // no payCallback is printed.
        return ShadowLog.getLogsForTag("[M3kwSDK]").stream().anyMatch(l -> l.msg.startsWith("charge OnFinish"));
    }

    @Test
    public void yyhInitAnswersAfterItsSplash() {
        setMeta("kkk_platform_channel", "42");
        M3kwPlatformSDK sdk = startGame();
        sdk._QdinitSDK();
        // State 2 while channel 42's init is still pending; it turns 1 once init answers.
        assertEquals(2, sdk._QdgetSDKInitState());
        assertTrue(waitFor("initSDKCallback state=1", 5000));
        assertEquals(1, sdk._QdgetSDKInitState());
    }

    @Test
    public void zlzsInitAnswers() {
        assertEquals(1, init("104")._QdgetSDKInitState());
    }

    @Test
    public void yyhLoginReturnsTheNamedAccountAndFailsWithoutOne() throws Exception {
        M3kwPlatformSDK sdk = init("42");
        sdk._QdopenLogin("");
        openStartedScreen();
        // With no account property the sign-in fails, and the callback carries state -1 with empty
        // userId and userName.
        assertTrue(waitFor("loginCallback state=-1 userId= userName=", 2000));
        login(sdk, "yyh.account", "alice");
        // (?s) lets .* span lines; channel 42 gives a userId starting with 2 and a token JSON
        // holding "sign", while channel 104 below gives one starting with 3.
        assertTrue(printed().matches("(?s).*loginCallback state=1 userId=2\\d+ userName=alice token=\\{.*\"sign\".*"));
    }

    @Test
    public void zlzsLoginReturnsTheNamedAccountAndFailsWithoutOne() throws Exception {
        M3kwPlatformSDK sdk = init("104");
        sdk._QdopenLogin("");
        openStartedScreen();
        assertTrue(waitFor("loginCallback state=-1 userId= userName=", 2000));
        login(sdk, "zlzs.account", "zed");
        assertTrue(printed().matches("(?s).*loginCallback state=1 userId=3\\d+ userName=zed token=\\{.*\"sign\".*"));
    }

    @Test
    public void yyhSwitchAndToolbarAccountChangeReachTheGameAsRelogin() throws Exception {
        M3kwPlatformSDK sdk = init("42");
        login(sdk, "yyh.account", "alice");
        // A second login while signed in is a switch.
        login(sdk, "yyh.account", "bob");

        sdk._QdsetPlatformSetting("game.showFloatButton", "true");
        // The toolbar's switch button signs in whoever the property names at tap time.
        System.setProperty("yyh.account", "carol");
        ArrayList<View> found = new ArrayList<View>();
        game.getWindow().getDecorView().findViewsWithText(found, "切换账号",
                View.FIND_VIEWS_WITH_TEXT);
        // The first view showing that text is taken as the switch button.
        found.get(0).performClick();
        assertTrue(waitFor("userName=carol", 2000));
        // Searching only from bob's login on, a logoutCallback must appear before carol's login.
        assertTrue(printed().substring(printed().indexOf("userName=bob")).contains("logoutCallback code=0"));
    }

    @Test
    public void zlzsSwitchReachesTheGameAsRelogin() throws Exception {
        M3kwPlatformSDK sdk = init("104");
        login(sdk, "zlzs.account", "zed");
        login(sdk, "zlzs.account", "amy");
        assertTrue(printed().substring(printed().indexOf("userName=zed")).contains("logoutCallback code=0"));
    }

    @Test
    public void logoutReachesTheGameOnBothChannels() throws Exception {
        M3kwPlatformSDK sdk = init("42");
        login(sdk, "yyh.account", "alice");
        sdk._Qdlogout("");
        assertTrue(waitFor("logoutCallback code=0", 2000));

        // A second activity in the same test without resetSdk.
        sdk = init("104");
        login(sdk, "zlzs.account", "zed");
        sdk._Qdlogout("");
        // The substring skips alice's session, so the logout found is zed's.
        assertTrue(printed().substring(printed().indexOf("userName=zed")).contains("logoutCallback code=0"));
    }

    @Test
    public void yyhLoginErrorsAndFailedPaysAreAnswered() throws Exception {
        M3kwPlatformSDK sdk = init("42");
        sdk._QdopenLogin("");
        Field listener = AccountManager.class.getDeclaredField("loginListener");
        listener.setAccessible(true);
        ((CallBackListener) listener.get(null)).onLoginError(game, new LoginErrorMsg(203));
        assertTrue(waitFor("loginCallback state=-1", 2000));

        login(sdk, "yyh.account", "alice");
        SDKApi.init(game, 1, null);
        sdk._QdopenPay(PAY);
        waitFor("payCallback", 300);
        // Pay is answered in the log even when no payCallback is printed.
        assertTrue(chargeAnswered());
    }

    @Test
    public void yyhPayIsUnpaidUnlessPaidWithTheAppsSignature() throws Exception {
        M3kwPlatformSDK sdk = init("42");
        login(sdk, "yyh.account", "alice");
        sdk._QdopenPay(PAY);
        waitFor("payCallback", 300);
        assertTrue(chargeAnswered());
        assertFalse(printed().contains("payCallback"));

        // A key other than the app's leaves the order unpaid.
        SDKApi.setPaid("another key");
        sdk._QdopenPay(PAY);
        assertFalse(waitFor("payCallback", 300));

        SDKApi.setPaid("yyhpaykey42");
        sdk._QdopenPay(PAY);
        // Only this key, the one the test name ties to the app's signature, brings payState=1.
        assertTrue(waitFor("payCallback payState=1", 2000));
    }

    @Test
    public void zlzsPayIsUnpaidUnlessSetPaid() throws Exception {
        M3kwPlatformSDK sdk = init("104");
        login(sdk, "zlzs.account", "zed");
        sdk._QdopenPay(PAY);
        // Channel 104 pays on a screen the SDK starts, which must be built for the order to be
        // answered.
        openStartedScreen();
        assertTrue(chargeAnswered());
        assertFalse(waitFor("payCallback", 100));

        // With this set, the next order comes back paid.
        IGSDKHelper.setPaid(true);
        sdk._QdopenPay(PAY);
        openStartedScreen();
        assertTrue(waitFor("payCallback payState=1", 2000));
    }

    @Test
    public void roleDataReachesTheCommonServer() throws Exception {
        String role = "{\"isFirst\":true,\"isNewRole\":true,\"roleId\":\"77\",\"roleSid\":\"5\",\"roleName\":\"Bob\","
                + "\"roleSno\":\"5\",\"serverName\":\"s5\",\"roleLev\":\"3\"}";
        M3kwPlatformSDK sdk = init("42");
        login(sdk, "yyh.account", "alice");
        sdk._QdsetPlatformSetting("sdk.submitExt", role);
        assertTrue(waitFor("[CommonServer] role yyhui", 5000));
        // Waits until no thread runs YyhuiExtendDataTask, so channel 42's role report is over
        // before channel 104 starts.
        assertTrue(threadsEnd("YyhuiExtendDataTask"));

        sdk = init("104");
        login(sdk, "zlzs.account", "zed");
        sdk._QdsetPlatformSetting("sdk.submitExt", role);
        assertTrue(waitFor("[CommonServer] role zlzs", 5000));
        // [^\n]* keeps role_id 77 and login_time on the same line as "role zlzs {".
        assertTrue(printed().matches("(?s).*role zlzs \\{[^\\n]*\"role_id\":\"77\"[^\\n]*\"login_time\".*"));
    }
}
