/*
 * Runs the login screen end to end under Robolectric against ApiServer. Before every test, setUp
 * starts the server, resets SDK state and the server's registration and real-name modes, and fakes
 * mounted storage and Wi-Fi. It then builds a plain Activity to act as the game and initializes
 * the SDK. open and relogin show the login flow and return the LoginActivity from LoginScreen. The
 * login callback is flattened into the field result as "code uid name tokenPresent", so loggedIn
 * compares it in one assertion. Accounts and phone numbers come from the static counter next, so
 * repeated runs do not collide.
 */
package cn.draritro.sdk;

import static cn.draritro.sdk.LoginScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.db.UserDatabase;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.ui.ProgressWebView;
import cn.draritro.sdk.ui.floatview.FlyingBallService;
import cn.draritro.sdk.util.AccountStore;
import cn.draritro.sdk.util.Logger;
import cn.draritro.stub.ApiServer;

import com.talrovex.kkkwan.GameTestBase;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Seeded from the clock modulo 100000 so ids differ between runs. For example, with next
     * 12345, account() gives userId 512346 and name "user512346", and a following phone() gives
     * "13910012347".
     */
    private static int next = (int) (System.currentTimeMillis() % 100000);
    private Activity game;
    private String result;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // These modes are static on the server, and tests change them, so each test starts from 0.
        ApiServer.registerMode = 0;
        ApiServer.safeRegister = 0;
        ApiServer.realNameMode = 0;
        GameTestBase.resetSdk();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the float ball (started with the login) is not part of these screens
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), FlyingBallService.class));
        // A plain Activity serves as the host game that the SDK is initialized and shown from.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameTestBase.onWifi(game);
        init();
    }

    private void init() throws Exception {
        // Clearing both makes init fetch the game config again, and makes await wait for that
        // fresh result; tests that change server modes call init again for this reason.
        KkkService.gameInfo = null;
        KkkService.initialized = false;
        SdkCenterManger.getInstance().init(game, new KkkinitInfo("1", "1001", false), (code, msg) -> { });
        await(() -> KkkService.initialized);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the main looper
        // each round so posted callbacks from background replies run.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One last idle and check, so a condition that never became true fails here as an
        // assertion.
        assertTrue(done.call());
    }

    private LoginActivity open() {
        // Reset so a callback from an earlier login cannot satisfy loggedIn.
        result = null;
        // Only whether the token is non-empty is recorded, since its value differs on each login.
        SdkCenterManger.getInstance().showloginView(game, (code, uid, name, token, msg) -> result = code + " " + uid + " " + name + " " + !token.isEmpty());
        return LoginScreen.open(game);
    }

    /** The game's switch account: the account panel even with a user logged in. */
    private LoginActivity relogin() {
        result = null;
        SdkCenterManger.getInstance().showReloginView(game, (code, uid, name, token, msg) -> result = code + " " + uid + " " + name + " " + !token.isEmpty());
        return LoginScreen.open(game);
    }

    /** The latest shown tips dialog with this title, or null. */
    private static Dialog tips(String title) {
        // Walks from the newest dialog back, so a repeated title matches its latest showing.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            View t = button(d, "kkk_dialog_title");
            if (d.isShowing() && t instanceof TextView && title.equals(((TextView) t).getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private static Drawable background(Activity login) {
        // The background of the content view's first child is the screen's root background.
        return ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).getBackground();
    }

    private static ApiServer.Account account(boolean realName) {
        ApiServer.Account a = new ApiServer.Account();
        a.userId = 500000 + ++next;
        a.account = "user" + a.userId;
        a.password = "pass" + a.userId;
        // Accounts created with realName false have an empty name and ID, which is what triggers
        // the real-name prompts in the tests below.
        a.realName = realName ? "张三" : "";
        a.idNumber = realName ? "110101199001011234" : "";
        ApiServer.accounts.put(a.account, a);
        return a;
    }

    private void loggedIn(ApiServer.Account a) throws Exception {
        await(() -> result != null);
        // Code 0, the account's id and name, and a non-empty token.
        assertEquals("0 " + a.userId + " " + a.account + " true", result);
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static View button(Dialog d, String id) {
        // SDK view ids are resolved by resource name at run time in the dialog's own package.
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String sms(Activity a, String numberId, String getCodeId, String phone) throws Exception {
        type(a, numberId, phone);
        view(a, getCodeId).performClick();
        // Waits for both the server's record and the success toast, so the code is typed only
        // after sending completed.
        await(() -> ApiServer.smsCodes.containsKey(phone));
        awaitToast("验证码发送成功, 请注意查收");
        return ApiServer.smsCodes.get(phone)[0];
    }

    private static String phone() {
        return "139" + (10000000 + ++next);
    }

    @Test
    public void accountLogin() throws Exception {
        ApiServer.Account a = account(true);
        LoginActivity login = open();
        assertNotNull(background(login));
        LoginScreen.login(login, a.account, a.password);
        loggedIn(a);
        // Besides the callback, the SDK must mark its session active.
        assertTrue(KkkService.sessionActive);
    }

    @Test
    public void noticeAfterLoginIsLoggedAndClosesTheScreen() throws Exception {
        ApiServer.Account a = account(true);
        LoginActivity login = open();
        LoginScreen.login(login, a.account, a.password);
        loggedIn(a);
        Dialog notice = tips(ApiServer.noticeTitle);
        // The notice shown after login is reported back as "notice_log <uid> 1"; tapping its
        // action then finishes the login screen.
        await(() -> ApiServer.logs.contains("notice_log " + a.userId + " 1"));
        button(notice, "kkk_dialog_action").performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void errorsShowTheCodesOwnMessages() throws Exception {
        ApiServer.Account a = account(true);
        LoginActivity login = open();
        LoginScreen.login(login, a.account, "");
        // An empty password is refused locally, while a wrong one shows the server's error text.
        awaitToast("用户名密码不能为空");
        LoginScreen.login(login, a.account, "wrong123");
        awaitToast("账号登录失败, 账号或密码错误");
        view(login, "kkk_login_account_phone_login").performClick();
        type(login, "kkk_login_phone_number", "12345");
        view(login, "kkk_login_phone_get_code").performClick();
        awaitToast("手机号格式错误");
        // None of these failures reaches the game's callback.
        assertEquals(null, result);
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        ApiServer.Account a = account(true), b = account(true);
        LoginScreen.login(open(), a.account, a.password);
        loggedIn(a);
        LoginScreen.login(relogin(), b.account, b.password);
        loggedIn(b);
        // The saved-accounts file lives under external storage, in a folder named after the game's
        // package.
        String path = Environment.getExternalStorageDirectory() + File.separator + game.getPackageName() + File.separator + "kkk_user_info.properties";
        await(() -> AccountStore.getInstance(path).getRecords().size() == 2);

        LoginActivity login = relogin();
        view(login, "kkk_login_account_select").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is account a, so the newest login is listed first.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(a.account, ((EditText) view(login, "kkk_login_account_username")).getText().toString());
        assertEquals(a.password, ((EditText) view(login, "kkk_login_account_password")).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        // Deleting row 0 (account b) leaves a as both the first and the only stored record.
        row.findViewById(login.getResources().getIdentifier("kkk_login_select_account_clear", "id", login.getPackageName())).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(a.account, AccountStore.getInstance(path).loadFirstRecord(login).getUserName());
        assertEquals(1, AccountStore.getInstance(path).getRecords().size());
    }

    @Test
    public void autoLoginOnTheNextStart() throws Exception {
        ApiServer.Account a = account(true);
        LoginScreen.login(open(), a.account, a.password);
        loggedIn(a);
        await(() -> UserDatabase.getInstance(game).queryUsers().length == 1);
        // Dropping the session and initializing again makes the SDK restore the user saved in the
        // database.
        KkkService.userData = null;
        init();
        await(() -> KkkService.userData != null);
        LoginActivity login = open();
        assertEquals(a.account, ((TextView) view(login, "kkk_login_auto_username")).getText().toString());
        // Auto login starts after a delay, so two seconds of looper time are run for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        loggedIn(a);
        awaitToast("自动登录成功");
    }

    @Test
    public void autoLoginChangeAccountOpensAccountLogin() throws Exception {
        ApiServer.Account a = account(true);
        LoginScreen.login(open(), a.account, a.password);
        loggedIn(a);
        LoginActivity login = open();
        login.onPause();
        // Pausing the screen turns its background fully transparent, colour 0.
        assertEquals(0, ((ColorDrawable) background(login)).getColor());
        view(login, "kkk_login_auto_change_account").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Change account leads to the account form prefilled with the last account.
        assertEquals(a.account, ((EditText) view(login, "kkk_login_account_username")).getText().toString());
        ApiServer.Account b = account(true);
        LoginScreen.login(login, b.account, b.password);
        loggedIn(b);
    }

    @Test
    public void phoneLoginWithTheSentCode() throws Exception {
        LoginActivity login = open();
        view(login, "kkk_login_account_phone_login").performClick();
        String phone = phone();
        type(login, "kkk_login_phone_code", sms(login, "kkk_login_phone_number", "kkk_login_phone_get_code", phone));
        view(login, "kkk_login_phone_game_login").performClick();
        await(() -> result != null);
        ApiServer.Account a = ApiServer.accounts.get(phone);
        // A phone login creates a server account keyed by the phone number, and the callback
        // reports that number as the name.
        assertEquals("0 " + a.userId + " " + phone + " true", result);
    }

    @Test
    public void accountRegisterWithRandomNameAndPassword() throws Exception {
        LoginActivity login = open();
        view(login, "kkk_login_account_fast_register").performClick();
        String name = ((EditText) view(login, "kkk_register_account_username")).getText().toString();
        // Fast register prefills a generated name and a non-empty password.
        assertFalse(((EditText) view(login, "kkk_register_account_password")).getText().toString().isEmpty());
        view(login, "kkk_register_account_register").performClick();
        await(() -> ApiServer.accounts.containsKey(name));
        loggedIn(ApiServer.accounts.get(name));
    }

    @Test
    public void accountRegisterRealNameForm() throws Exception {
        // Safe register takes effect only after init fetches the config again, and it swaps in the
        // form with real-name fields.
        ApiServer.safeRegister = 1;
        init();
        LoginActivity login = open();
        view(login, "kkk_login_account_fast_register").performClick();
        String name = ((EditText) view(login, "kkk_register_real_account_name_username")).getText().toString();
        type(login, "kkk_register_real_name", "李四");
        type(login, "kkk_register_real_name_id_number", "110101199001011234");
        view(login, "kkk_register_real_name_account_register").performClick();
        await(() -> ApiServer.accounts.containsKey(name));
        loggedIn(ApiServer.accounts.get(name));
        assertEquals("李四", ApiServer.accounts.get(name).realName);
    }

    @Test
    public void phoneRegister() throws Exception {
        LoginActivity login = open();
        view(login, "kkk_login_account_phone_login").performClick();
        view(login, "kkk_login_phone_phone_register").performClick();
        String phone = phone();
        type(login, "kkk_register_phone_code", sms(login, "kkk_register_phone_number", "kkk_register_phone_get_code", phone));
        view(login, "kkk_register_phone_register").performClick();
        await(() -> ApiServer.accounts.containsKey(phone));
        loggedIn(ApiServer.accounts.get(phone));
    }

    @Test
    public void phoneRegisterRealNameForm() throws Exception {
        // Register mode 1 makes phone registration use the real-name form with its own field ids.
        ApiServer.registerMode = 1;
        init();
        LoginActivity login = open();
        view(login, "kkk_login_account_phone_login").performClick();
        view(login, "kkk_login_phone_phone_register").performClick();
        String phone = phone();
        type(login, "kkk_register_real_name_phone_code", sms(login, "kkk_register_real_name_phone_number", "kkk_register_real_name_phone_get_code", phone));
        type(login, "kkk_register_real_name", "王五");
        type(login, "kkk_register_real_name_id_number", "110101199001011234");
        view(login, "kkk_register_real_name_phone_register").performClick();
        await(() -> ApiServer.accounts.containsKey(phone));
        loggedIn(ApiServer.accounts.get(phone));
        assertEquals("王五", ApiServer.accounts.get(phone).realName);
    }

    @Test
    public void debugLogsKeepTheIdNumberOut() throws Exception {
        // Reset in finally so later tests do not log in debug mode.
        Logger.DEBUG = true;
        try {
            ApiServer.Account a = account(true);
            ApiClient api = ApiClient.getInstance(game);
            // Calls the API directly, covering both the login reply and the real-name request,
            // whose payload contains the ID number.
            api.decryptResponse(api.loginForResult(0, a.account, a.password, "", "", "", ""));
            api.addRealName(0, a.userId, "张三", a.idNumber, r -> { });
        } finally {
            Logger.DEBUG = false;
        }
        // No log line may contain the ID number that was sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("110101199001011234"));
        }
    }

    @Test
    public void realNameAddAfterRegister() throws Exception {
        // In register mode 2, registering leads to the add-real-name page, and the game gets no
        // callback until that page is submitted.
        ApiServer.registerMode = 2;
        init();
        LoginActivity login = open();
        view(login, "kkk_login_account_fast_register").performClick();
        String name = ((EditText) view(login, "kkk_register_account_username")).getText().toString();
        view(login, "kkk_register_account_register").performClick();
        await(() -> view(login, "kkk_real_name_add_commit") != null);
        assertEquals(null, result);
        type(login, "kkk_real_name_add_name", "赵六");
        type(login, "kkk_real_name_add_id_number", "110101199001011234");
        view(login, "kkk_real_name_add_commit").performClick();
        loggedIn(ApiServer.accounts.get(name));
        assertEquals("赵六", ApiServer.accounts.get(name).realName);
    }

    @Test
    public void optionalRealNamePromptCanBePutOff() throws Exception {
        // Mode 2 shows an optional prompt; cancelling it lets the login complete without a real
        // name.
        ApiServer.realNameMode = 2;
        ApiServer.Account a = account(false);
        LoginScreen.login(open(), a.account, a.password);
        await(() -> tips("请完善您的个人信息") != null);
        assertEquals(null, result);
        button(tips("请完善您的个人信息"), "kkk_dialog_cancel").performClick();
        loggedIn(a);
    }

    @Test
    public void forcedRealNamePromptOpensTheRealNamePage() throws Exception {
        ApiServer.realNameMode = 1;
        ApiServer.Account a = account(false);
        LoginActivity login = open();
        LoginScreen.login(login, a.account, a.password);
        await(() -> tips("请完善您的个人信息") != null);
        Dialog prompt = tips("请完善您的个人信息");
        // In forced mode the prompt cannot be dismissed, because cancel is hidden.
        assertEquals(View.GONE, button(prompt, "kkk_dialog_cancel").getVisibility());
        button(prompt, "kkk_dialog_action").performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), page.getComponent().getClassName());
        // The account centre is opened on view 1 with extend "2", and the login waits for its
        // result.
        assertEquals(1, page.getIntExtra("open_view", 0));
        assertEquals("2", page.getStringExtra("extend"));
        assertEquals(null, result);
        // A returned result with code 0 is what completes the login.
        shadowOf(login).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("code", 0));
        loggedIn(a);
    }

    @Test
    public void helpAgreementAndPrivacyOpenTheWebPage() throws Exception {
        LoginActivity login = open();
        view(login, "kkk_login_account_help").performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        // Each link must open the web page with its configured game URL, as the three assertions
        // pair them.
        assertEquals(KkkService.gameInfo.getAgreementUrl(), help.getStringExtra("webview_url"));
        view(login, "kkk_login_account_forget_password").performClick();
        assertEquals(KkkService.gameInfo.getHelpUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("webview_url"));
        view(login, "kkk_login_account_fast_register").performClick();
        view(login, "kkk_register_account_agreement").performClick();
        assertEquals(KkkService.gameInfo.getPrivacyUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("webview_url"));

        ActivityController<WebviewPageActivity> controller = Robolectric.buildActivity(WebviewPageActivity.class, help).setup();
        WebviewPageActivity page = controller.get();
        FrameLayout container = view(page, "kkk_webview_container");
        assertTrue(container.getChildAt(0) instanceof ProgressWebView);
        // From here on, starting an activity that nothing can handle fails, so the tel: link is
        // checked against a real handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The page's client handles a tel: URL itself instead of loading it in the web view.
        assertTrue(new WebviewPageClient(page).shouldOverrideUrlLoading((ProgressWebView) container.getChildAt(0), "tel:10086"));
        view(page, "kkk_close").performClick();
        assertTrue(page.isFinishing());
        // Destroyed explicitly to end the page's lifecycle with its web view.
        controller.destroy();
    }
}
