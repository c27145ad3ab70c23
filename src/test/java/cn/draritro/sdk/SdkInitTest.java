/*
 * Drives SdkCenterManger.init against the ApiServer and checks what KkkService keeps afterwards:
 * the cached game config and initialized flag, the text or image notice dialog, the red-dot times
 * stored by the heartbeat, the counters uploaded and cleared by polling, and the failure paths.
 * setUp starts the server, resets the SDK and puts a plain activity on wifi before each test. Each
 * test then calls await until a condition over KkkService's static state, the prefs or the latest
 * dialog holds. The last test counts this process's open file descriptors to check that stored
 * files and HTTP requests release theirs.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.SdStorage;
import cn.draritro.stub.ApiServer;

import com.talrovex.kkkwan.GameTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private Activity activity;
    /**
     * The init callback writes its code here; -1 means it has not been called yet, so "no answer"
     * is told apart from code 0.
     */
    private final int[] result = {-1};

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        GameTestBase.resetSdk();
        // ApiServer fields are static, so the notice image is reset every test; empty gives a text
        // notice, and imageNoticeShowsAdDialog sets a URL instead.
        ApiServer.noticeImage = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTestBase.onWifi(activity);
    }

    private void init(String gameId) {
        // The game id selects the server's answer: "1001" and "1002" give a working config, while
        // "" gives the failed answer used in failedInitAnswerLeavesSdkUninitialised.
        SdkCenterManger.getInstance().init(activity, new KkkinitInfo("1", gameId, false), (code, msg) -> result[0] = code);
    }

    /**
     * Tries up to 200 times, idling the main looper and sleeping 50 ms, about 10 s in all, so
     * background work that posts back to the main thread gets delivered; the last idle and assert
     * catch a condition that never came true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    @Test
    public void initCachesConfigAndShowsTextNotice() throws Exception {
        init("1001");
        // Both must hold: the config is cached and the notice dialog is on screen.
        await(() -> KkkService.initialized && ShadowDialog.getLatestDialog() != null);
        assertEquals(0, result[0]);
        assertEquals(0, KkkService.gameInfo.getCode());
        assertEquals(4, KkkService.gameInfo.getMenus().size());
        assertEquals("http://files.gamesdk.example/web/help", KkkService.gameInfo.getHelpUrl());
        Dialog tips = ShadowDialog.getLatestDialog();
        // View ids are looked up by name in the app's resources, as LoginScreen.view does.
        TextView content = tips.findViewById(activity.getResources().getIdentifier("kkk_dialog_content", "id", activity.getPackageName()));
        assertEquals(ApiServer.noticeContent, content.getText().toString());
    }

    @Test
    public void imageNoticeShowsAdDialog() throws Exception {
        ApiServer.noticeImage = "http://files.gamesdk.example/img/notice.png";
        init("1001");
        int img = activity.getResources().getIdentifier("kkk_notice_ad_img", "id", activity.getPackageName());
        // Only the image notice dialog holds kkk_notice_ad_img, so finding it tells the two notice
        // kinds apart.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(img) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void redDotPollStoresUpdateTimes() throws Exception {
        init("1002");
        await(() -> KkkService.initialized);
        // The heartbeat is started by hand after init; it fetches the red-dot update times that
        // land in prefs under tweet_time and package_time.
        KkkService.startHeartbeat(activity);
        await(() -> PrefsUtil.getLong(activity, "tweet_time") == ApiServer.tweetTime);
        assertEquals(ApiServer.packageTime, PrefsUtil.getLong(activity, "package_time"));
        // Stopped here because the heartbeat would keep running after the test.
        new KkkService().stopHeartbeat();
    }

    @Test
    public void statsUploadSendsCountersAndClearsThem() throws Exception {
        init("1001");
        await(() -> KkkService.initialized);
        // Counters are seeded straight into prefs; with these values the upload is expected as
        // reg_step_log "2:3" from log2_2=3, buoy_log "9-0:1|9-1:2" from log_9_0 and log_9_1, and
        // menu_log "0|4|0|0" with log_account_gift=4 in the second slot.
        PrefsUtil.putInt(activity, "log2_2", 3);
        PrefsUtil.putInt(activity, "log_9_0", 1);
        PrefsUtil.putInt(activity, "log_9_1", 2);
        PrefsUtil.putInt(activity, "log_account_gift", 4);
        KkkService.startPolling(activity);
        // The sum reaches 0 only once all three counters are cleared after the upload.
        await(() -> PrefsUtil.getInt(activity, "log2_2") + PrefsUtil.getInt(activity, "log_9_1") + PrefsUtil.getInt(activity, "log_account_gift") == 0);
        assertTrue(ApiServer.logs.toString(), ApiServer.logs.toString().contains("reg_step_log 0 2:3"));
        assertTrue(ApiServer.logs.toString(), ApiServer.logs.contains("buoy_log 0 9-0:1|9-1:2"));
        assertTrue(ApiServer.logs.toString(), ApiServer.logs.contains("menu_log 0 0|4|0|0"));
        new KkkService().stopPolling();
    }

    @Test
    public void failedInitAnswerLeavesSdkUninitialised() throws Exception {
        // An empty game id makes the server answer code 1000: gameInfo is set, but initialized
        // stays false.
        init("");
        await(() -> KkkService.gameInfo != null);
        assertEquals(1000, KkkService.gameInfo.getCode());
        assertFalse(KkkService.initialized);
        // The init callback still reports 0, so the game is not told of the failed config through
        // it.
        assertEquals(0, result[0]);
    }

    @Test
    public void failedCachedConfigIsNotTakenForAGoodOne() {
        // With storage mounted, SdStorage writes the cached answer; a cached code 1000 must not be
        // returned as config, and the second call checks this still holds after a first read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdStorage.saveInitData(activity, "{\"code\":1000,\"msg\":\"fail\"}");
        assertNull(KkkService.obtainGameInfo(activity));
        assertNull(KkkService.obtainGameInfo(activity));
    }

    @Test
    public void noNetworkGivesNoConfig() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: init still answers 0, but no config is fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        init("1001");
        await(() -> result[0] == 0);
        // The extra wait gives any late request time to set gameInfo before it is checked to still
        // be null.
        Thread.sleep(300);
        assertNull(KkkService.gameInfo);
        assertFalse(KkkService.initialized);
        // downloadBitmap still returns a bitmap with no active network.
        assertNotNull(ApiClient.getInstance(activity).downloadBitmap("http://files.gamesdk.example/img/ad.png"));
    }

    /**
     * Counts entries of /proc/self/fd whose link target contains name, so it works only on Linux;
     * a descriptor closed between listing and reading throws IOException and is skipped.
     */
    private static int openFiles(String name) throws Exception {
        int n = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                n += Files.readSymbolicLink(fd.toPath()).toString().contains(name) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return n;
    }

    @Test
    public void requestsAndStoredFilesLeaveNothingOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdStorage.saveInitData(activity, "{\"code\":0}");
        assertEquals("{\"code\":0}", SdStorage.readInitData(activity));
        // Neither saving nor reading INIT.DAT may leave a descriptor open.
        assertEquals(0, openFiles("INIT.DAT"));

        // Baseline socket count, taken before the five requests.
        int sockets = openFiles("socket:");
        for (int i = 0; i < 5; i++) {
            KkkApiClient.createHttpClient(activity).loadChargeLimit(1);
        }
        // Allows up to 1 s for sockets to close; the test passes when fewer than 3 extra remain
        // after five requests.
        for (int i = 0; i < 20 && openFiles("socket:") >= sockets + 3; i++) {
            Thread.sleep(50);
        }
        assertTrue(openFiles("socket:") < sockets + 3);
    }
}
