/*
 * Checks the channel-independent parts of M3kwPlatformSDK: the init answer, a login kept during
 * init, settings chosen by channel meta-data, push topic replacement, push registration on the
 * first role submit, and the crash user id. GameTestBase resets the SDK statics before each test;
 * assertions read either the captured callback text or the push and crash libraries' own state.
 */
package com.talrovex.kkkwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.draritro.commonsdk.api.CommonSdkCallBack;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class M3kwPlatformSDKTest extends GameTestBase {

    @Test
    public void initIsAnsweredToTheGame() {
        M3kwPlatformSDK sdk = startGame();
        sdk._QdinitSDK();
        // The SDK prints the callback with its state; the wait matches that text in the captured
        // output.
        assertTrue(waitFor("initSDKCallback state=1", 10000));
        assertEquals(1, sdk._QdgetSDKInitState());
    }

    @Test
    public void aLoginDuringInitIsKeptForTheGamesLoginCall() throws Exception {
        setMeta("kkk_platform_channel", "42");
        M3kwPlatformSDK sdk = startGame();
        sdk._QdinitSDK();
        // The private callback lets the test finish a login from the common SDK before init has
        // been answered.
        Field callBack = M3kwPlatformSDK.class.getDeclaredField("sdkCallBack");
        callBack.setAccessible(true);
        ((CommonSdkCallBack) callBack.get(sdk)).loginOnFinish("{\"userId\":\"u1\",\"timestamp\":\"1\",\"sign\":\"s\"}", 0);
        assertTrue(waitFor("initSDKCallback state=1", 5000));
        // A login that finishes during init is not passed to the game at once.
        assertFalse(printed().contains("loginCallback"));
        sdk._QdopenLogin("");
        // It reaches the game only when the game asks for login, carrying userId u1 from the JSON
        // above.
        assertTrue(waitFor("loginCallback state=1 userId=u1", 2000));
    }

    @Test
    public void settingsFollowTheChannelId() {
        setMeta("kkk_platform_channel", "13");
        M3kwPlatformSDK sdk = startGame();
        assertEquals("uc_", sdk._QdgetPlatformSetting("sdk.splashImageName"));
        assertEquals("false", sdk._QdgetPlatformSetting("sdk.canDelayInit"));

        setMeta("kkk_platform_channel", "120");
        // Each startGame builds a new activity, which reads the meta-data set just before it.
        sdk = startGame();
        assertEquals("chn120", sdk._QdgetPlatformSetting("sdk.subChannel"));
        assertEquals("true", sdk._QdgetPlatformSetting("sdk.canDelayInit"));
        assertEquals("splash_", sdk._QdgetPlatformSetting("sdk.splashImageName"));

        setMeta("kkk_platform_channel", "0");
        setMeta("kkk_dist_id", "7771");
        sdk = startGame();
        assertEquals("7771", sdk._QdgetPlatformSetting("sdk.distId"));
        assertEquals("true", sdk._QdgetPlatformSetting("sdk.hideAppBig"));
    }

    @Test
    public void aPushTopicReplacesTheOneWithItsPrefix() {
        M3kwPlatformSDK sdk = startGame();
        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_7\"}");
        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"channel_a\"}");
        sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_12\"}");
        // server_12 replaced server_7 by their shared server_ prefix while channel_a stays; each
        // kept topic ends with ';'.
        assertEquals("channel_a;server_12;", sdk._QdgetPlatformSetting("sdk.regedPushTopic"));
    }

    @Test
    public void theFirstRoleSubmitRegistersPush() {
        M3kwPlatformSDK sdk = startGame();
        sdk._QdinitSDK();
        waitFor("initSDKCallback", 5000);
        sdk._QdsetPlatformSetting("sdk.submitExt", "{\"isFirst\":true,\"isNewRole\":true,\"roleId\":\"77\","
                + "\"roleSid\":\"5\",\"roleName\":\"Bob\",\"roleSno\":\"5\",\"serverName\":\"s5\"}");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList("m3kw_"), MiPushClient.getAllUserAccount(context));
        // The expected aliases pair roleSid 5 with roleName Bob and with roleId 77.
        assertEquals(Arrays.asList("5_Bob", "5_Role77"), MiPushClient.getAllAlias(context));
        assertTrue(MiPushClient.getAllTopic(context).containsAll(Arrays.asList("channel_m3kw", "server_5")));
    }

    @Test
    public void theCrashUserIdReachesBugly() {
        M3kwPlatformSDK sdk = startGame();
        sdk._QdsetPlatformSetting("crash.roleid", "r9");
        // The crash.roleid setting becomes the user id Bugly reports.
        assertEquals("r9", CrashReport.getUserId());
    }
}
