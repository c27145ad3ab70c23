/*
 * Exercises SdkCenterManger's calls for the game on SdkJobTestBase's activity: splash timing,
 * common request parameters, exit dialog answers and the charge flow. The charge tests cover the
 * toast before login, the real-name and limit dialogs whose buttons open AccountActivity,
 * launching the charge widget with the order extras, and downloading a newer widget on wifi.
 * Account fields on ApiServer (realName, rechargeLimit) are changed between calls to choose which
 * answer the charge check gives. installWidget puts a widget package of a given version into the
 * shadow package manager, and that version against ApiServer.chargeWidgetVersion decides between
 * launching and updating.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.ui.BaseHintDialog;
import cn.draritro.sdk.ui.UpdateDialog;
import cn.draritro.stub.ApiServer;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest extends SdkJobTestBase {

    @Test
    public void splashPlaysThenCallsBack() {
        boolean[] done = {false};
        // idleFor moves the main looper clock: not done at 1900 ms, done by 2100 ms, so the
        // callback comes between the two, after which the animation has stopped.
        SdkCenterManger.getInstance().animation(activity, () -> done[0] = true);
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) activity.findViewById(id("kkk_loading_img"))).getDrawable();
        assertTrue(anim.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(done[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(done[0]);
        assertFalse(anim.isRunning());
    }

    @Test
    public void requestsCarryTheGamesVersionAndA3gNetwork() throws Exception {
        // A mobile network with the UMTS subtype; addCommonParams reports it as net "1" next to
        // game_version "1.0.0".
        NetworkInfo umts = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, umts);
        shadowOf(cm).setActiveNetworkInfo(umts);
        JSONObject params = new JSONObject();
        ApiClient.getInstance(activity).addCommonParams(params);
        assertEquals("1", params.getString("net"));
        assertEquals("1.0.0", params.getString("game_version"));
    }

    @Test
    public void exitDialogAnswersQuitAndContinue() {
        int[] code = {-1};
        SdkCenterManger.getInstance().showExitView(activity, (msg, c) -> code[0] = c);
        // The action button answers code 0; cancel answers 2 and dismisses. Each showExitView
        // opens a new dialog, so the latest one is fetched each time.
        ShadowDialog.getLatestDialog().findViewById(id("kkk_dialog_action")).performClick();
        assertEquals(0, code[0]);
        SdkCenterManger.getInstance().showExitView(activity, (msg, c) -> code[0] = c);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("kkk_dialog_cancel")).performClick();
        assertEquals(2, code[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Role r1, server s1 and callback cb are fixed; only the amount varies between tests.
     */
    private KkkPayInfo order(int yuan) {
        KkkPayInfo info = new KkkPayInfo();
        info.setAmount(yuan);
        info.setRoleId("r1");
        info.setServerId("s1");
        info.setCallbackInfo("cb");
        return info;
    }

    @Test
    public void payBeforeLoginAsksToLogIn() {
        // No login in this test; the toast only appears after the main looper runs.
        SdkCenterManger.getInstance().showChargeView(activity, order(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOnlyOrderWithoutLoginIsToldWhenTheCheckFails() throws Exception {
        KkkPayInfo info = order(6);
        // With isOnlyPay set, the test expects no login prompt but the error toast from the
        // charge-info check, which arrives later, hence await.
        info.setIsOnlyPay(true);
        SdkCenterManger.getInstance().showChargeView(activity, info);
        await(() -> "获取充值信息出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void queriesWithoutUserOrRoleAnswerPlainly() {
        // No user and null role data: the calls must return without throwing, and real name is
        // false and age 0.
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, null);
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, null);
        assertFalse(SdkCenterManger.getInstance().isRealName());
        assertEquals(0, SdkCenterManger.getInstance().getUserAge());
    }

    private static void installWidget(android.app.Activity activity, int versionCode) {
        PackageInfo widget = new PackageInfo();
        widget.packageName = "cn.kkk5.charge.widget";
        widget.versionCode = versionCode;
        widget.applicationInfo = new ApplicationInfo();
        widget.applicationInfo.packageName = widget.packageName;
        shadowOf(activity.getPackageManager()).installPackage(widget);
    }

    private BaseHintDialog chargeDialog(int yuan) throws Exception {
        // Keeps the current latest dialog so await notices a new one even if an older dialog is
        // still the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        SdkCenterManger.getInstance().showChargeView(activity, order(yuan));
        await(() -> ShadowDialog.getLatestDialog() != before);
        return (BaseHintDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void chargeCheckShowsRealNameThenLimitDialogsThatOpenTheAccountCentre() throws Exception {
        initAndLogin();
        BaseHintDialog realName = chargeDialog(6);
        // No real name on the account yet, so the check answers with the personal-info dialog; its
        // bottom-right button opens AccountActivity with open_view 1.
        assertEquals("请完善您的个人信息", realName.tvTitleView.getText().toString());
        realName.bottomRightView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("open_view", 0));

        // A real name plus a rechargeLimit of 5, below the 6 yuan order, makes the next check
        // answer with the limit dialog, whose action opens open_view 2.
        ApiServer.accounts.get(account).realName = "张三";
        ApiServer.accounts.get(account).rechargeLimit = 5;
        BaseHintDialog limit = chargeDialog(6);
        assertEquals("超过充值限额", limit.tvTitleView.getText().toString());
        limit.tvActionView.performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("open_view", 0));
    }

    @Test
    public void payGoesToTheChargeWidgetWithTheOrder() throws Exception {
        initAndLogin();
        ApiServer.accounts.get(account).realName = "张三";
        // Installed version 5 against chargeWidgetVersion 0, as reset after every test, needs no
        // update, so the order goes straight to the widget's activity.
        installWidget(activity, 5);
        SdkCenterManger.getInstance().showChargeView(activity, order(6));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.kkk5.charge.widget", pay.getComponent().getPackageName());
        assertEquals("cn.draritro.sdk.ChargeAcitivity", pay.getComponent().getClassName());
        assertEquals(6, pay.getIntExtra("fee", 0));
        assertEquals("1001", pay.getStringExtra("game_id"));
        assertEquals("1", pay.getStringExtra("from_id"));
        assertEquals("r1", pay.getStringExtra("role_id"));
        assertEquals("1", pay.getStringExtra("charge_chanle"));
        assertFalse(pay.getBooleanExtra("isOnlyCharge", true));
    }

    @Test
    public void oldWidgetOnWifiDownloadsTheUpdateWithProgress() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server offers version 6 while 3 is installed and the device is on wifi, so the
        // update dialog appears instead of the widget.
        ApiServer.chargeWidgetVersion = 6;
        initAndLogin();
        ApiServer.accounts.get(account).realName = "张三";
        installWidget(activity, 3);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        SdkCenterManger.getInstance().showChargeView(activity, order(6));
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A click hides the button and shows progress; the dialog closes itself after reaching
        // 100, with the apk saved under the external "charge" directory.
        update.button.performClick();
        assertEquals(View.GONE, update.button.getVisibility());
        assertEquals(View.VISIBLE, update.progressBar.getVisibility());
        await(() -> !update.isShowing());
        assertEquals(100, update.progressBar.getProgress());
        assertTrue(new File(activity.getExternalFilesDir("charge"), "charge_1.0.apk").isFile());
    }
}
