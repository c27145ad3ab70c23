/*
 * Runs the game through M3kwPlatformSDK on channels 4, 51, 33 and 117, chosen by the
 * kkk_platform_channel meta value, and checks the printed callbacks: login, account switch, role
 * submission and pay on 4; QQ login stored and reused on 33; WeChat pay on 117; login checked by
 * CommonServer on 51. The system property "account" names the account the channel login uses, and
 * setPaid on Game2324Manager, YSDKApi and OperateCenter decides whether a pay succeeds. signOut
 * resets all of these after every test. Results are read from printed output with GameTestBase's
 * waitFor and threadsEnd.
 */
package com.talrovex.kkkwan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.draritro.stub.CommonServer;
import cn.m4399.operate.OperateCenter;

import com.jiubang.game2324.Game2324Manager;
import com.tencent.ysdk.api.YSDKApi;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The game's session on channels 4 (3G), 51 (4399), 33 and 117 (QQ/WeChat through YSDK). */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest extends GameTestBase {

    /**
     * Role data for sdk.submitExt; channel 4 submits it as user id|77|Bob|3|s5, that is role id,
     * name, level and server name.
     */
    private static final String ROLE = "{\"isFirst\":true,\"roleId\":\"77\",\"roleSid\":\"5\",\"roleName\":\"Bob\","
            + "\"roleSno\":\"5\",\"serverName\":\"s5\",\"roleLev\":\"3\"}";
    /**
     * Order for _QdopenPay: 6 in total for role 77 on server 5.
     */
    private static final String PAY = "{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"gameUserRoleId\":\"77\","
            + "\"gameUserRoleSno\":\"5\",\"gameUserServerId\":\"5\"}";

    @After
    public void signOut() {
        System.clearProperty("account");
        Game2324Manager.setPaid(false);
        YSDKApi.setPaid(false);
        OperateCenter.setPaid(false);
    }

    private M3kwPlatformSDK open(String channel) {
        setMeta("kkk_platform_channel", channel);
        M3kwPlatformSDK sdk = startGame();
        // Init must report state=1 within 5 s before any login.
        sdk._QdinitSDK();
        assertTrue(waitFor("initSDKCallback state=1", 5000));
        return sdk;
    }

    @Test
    public void game3gLogsInSwitchesAndSubmitsTheRole() {
        System.setProperty("account", "ann");
        M3kwPlatformSDK sdk = open("4");
        sdk._QdopenLogin("");
        // The expected user id is "3g" followed by the absolute hashCode of the account name.
        assertTrue(waitFor("loginCallback state=1 userId=3g" + Math.abs("ann".hashCode()) + " userName=ann", 5000));

        sdk._QdsetPlatformSetting("sdk.submitExt", ROLE);
        assertTrue(waitFor("game3g submitPlayerInfo 3g" + Math.abs("ann".hashCode()) + "|77|Bob|3|s5", 5000));
        assertTrue(threadsEnd("Game2324ExtendTask"));

        System.setProperty("account", "bob");
        sdk._QdopenLogin("");
        assertTrue(waitFor("userName=bob", 5000));
    }

    @Test
    public void game3gPayReachesTheGameOnlyWhenPaid() {
        System.setProperty("account", "ann");
        M3kwPlatformSDK sdk = open("4");
        sdk._QdopenLogin("");
        waitFor("loginCallback", 5000);
        sdk._QdopenPay(PAY);
        // Not paid: no payCallback within 500 ms. After setPaid(true), the same order reports
        // payState=1.
        assertFalse(waitFor("payCallback", 500));

        Game2324Manager.setPaid(true);
        sdk._QdopenPay(PAY);
        assertTrue(waitFor("payCallback payState=1", 5000));
    }

    private void tap(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(button, "id", RuntimeEnvironment.getApplication().getPackageName())).performClick();
    }

    @Test
    public void qqLoginIsStoredAndLogsInByItselfOnTheNextOpen() {
        System.setProperty("account", "ann");
        M3kwPlatformSDK sdk = open("33");
        sdk._QdopenLogin("");
        // The short wait lets the login dialog appear before its button is tapped.
        waitFor("", 100);
        tap("kkk_channel_login_qq");
        assertTrue(waitFor("loginCallback state=1", 5000));

        // Opening channel 33 again should log in with the stored QQ login without a tap; only
        // output after from counts, so the first login's callback cannot match.
        sdk = open("33");
        sdk._QdopenLogin("");
        waitFor("", 100);
        int from = printed().length();
        // Advances the main looper 3 s, then checks the new output up to 100 more times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 100 && !printed().substring(from).contains("loginCallback state=1"); i++) {
            waitFor("\n\n", 50);
        }
        assertTrue(printed().substring(from).contains("loginCallback state=1"));
        sdk._QdsetPlatformSetting("sdk.submitExt", ROLE);
        assertTrue(waitFor("[CommonServer] role yaowanqq", 5000));
        assertTrue(threadsEnd("ReportLoginTimeTask"));
        // The automatic login leaves the login dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatPayIsAnsweredThroughTheLoginHandler() {
        System.setProperty("account", "ann");
        M3kwPlatformSDK sdk = open("117");
        sdk._QdopenLogin("");
        waitFor("", 100);
        tap("kkk_channel_login_wx");
        assertTrue(waitFor("loginCallback state=1", 5000));
        sdk._QdopenPay(PAY);
        assertFalse(waitFor("payCallback", 500));
        YSDKApi.setPaid(true);
        sdk._QdopenPay(PAY);
        assertTrue(waitFor("payCallback payState=1", 5000));
        assertTrue(waitFor("[CommonServer] common_data ysdk", 5000));
    }

    @Test
    public void sdk4399LoginIsCheckedByTheCommonServer() {
        M3kwPlatformSDK sdk = open("51");
        sdk._QdopenLogin("");
        // With no account property set, the login fails with state -1.
        assertTrue(waitFor("loginCallback state=-1", 5000));

        System.setProperty("account", "ann");
        sdk._QdopenLogin("");
        assertTrue(waitFor("loginCallback state=1", 5000));
        // CommonServer maps "4399:" plus the absolute hash to the user id it issued, and the
        // callback must carry that id.
        String userId = CommonServer.users.get("4399:" + Math.abs("ann".hashCode()));
        assertTrue(printed().contains("userId=" + userId + " userName=ann"));

        sdk._QdsetPlatformSetting("sdk.submitExt", ROLE);
        assertTrue(waitFor("[CommonServer] role 4399", 5000));
        assertTrue(threadsEnd("Sdk4399Impl$2"));
        OperateCenter.setPaid(true);
        sdk._QdopenPay(PAY);
        assertTrue(waitFor("payCallback payState=1", 5000));
    }
}
