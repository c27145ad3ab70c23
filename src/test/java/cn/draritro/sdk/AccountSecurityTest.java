/*
 * Drives the account centre's security pages through the helpers inherited from AccountCentreBase,
 * then checks the UI feedback and the account record that ApiServer holds. Tests open tab 3 and
 * pick a row: row 0 is the password page, 1 phone binding, 2 email binding and 3 real name.
 * Failure tests register their answer(...) overrides before opening a page, so its first request
 * already gets the altered reply. SMS codes are read back from ApiServer.smsCodes, so any code
 * entry first waits until the server has issued one.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import cn.draritro.stub.ApiServer;

import com.talrovex.kkkwan.GameTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account tab's password, phone, email and real-name pages against the server stand-in. */
public class AccountSecurityTest extends AccountCentreBase {
    /**
     * Eleven digits starting 138; the shorter numbers used below ("138001", "1380013") are the
     * ones meant to fail the format checks.
     */
    private static final String PHONE = "13800138000";

    /** Waits until the get-code button counts down, then types the SMS code the server sent. */
    private void typeCode(String button, String phone) throws Exception {
        // Both conditions are needed: the "秒" countdown shows the page accepted the request, and
        // the map entry shows the server issued a code. Typing earlier would race the background
        // send. Only element 0 of the stored array is used as the code.
        await(() -> ((TextView) view(page(), button)).getText().toString().endsWith("秒") && ApiServer.smsCodes.containsKey(phone));
        type("kkk_et_code", ApiServer.smsCodes.get(phone)[0]);
    }

    @Test
    public void failedCodeRequestsSaySoAndEndTheirThreads() throws Exception {
        // A phone-only account, so the password row offers the phone-code path with its
        // kkk_get_code button.
        signIn(PHONE, "");
        answer("send_code", NO_MSG);
        open(3, 0, null);
        row(0);
        click("kkk_get_code");
        await(() -> "发送验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        view("kkk_back").performClick();
        // Cleared so the next await needs a fresh toast and cannot pass on the one from the first
        // failure.
        ShadowToast.reset();
        // With no active network, the second request (unbind) fails before reaching the server,
        // yet it must show the same toast.
        shadowOf((ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(1);
        click("kkk_get_code_unbind");
        tapDialog("tv_left");
        await(() -> "发送验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        // Both failure paths must also let their worker threads finish, not leave them blocked.
        assertTrue(GameTestBase.threadsEnd("SendCodeRunnable", "PasswordAmendView$UpdateClick$1"));
    }

    @Test
    public void passwordPageComesBackOnThePhoneTabAlone() throws Exception {
        open(3, 0, null);
        row(0);
        view(page(), "kkk_check_userpwd").performClick();
        view("kkk_back").performClick();
        row(0);
        // A null view counts as hidden, since a panel that was never inflated is not shown either.
        for (String panel : new String[] {"kkk_ll_userpwd", "kkk_ll_email_nodata"}) {
            View v = view(page(), panel);
            assertTrue(panel, v == null || v.getVisibility() == View.GONE);
        }
        assertEquals(View.VISIBLE, view(page(), "kkk_ll_phone_nodata").getVisibility());
    }

    @Test
    public void refusalsWithoutAMessageShowTheFailure() throws Exception {
        // All four endpoints refuse with no message, so each page has to fall back to its own
        // failure text.
        answer("user/password", NO_MSG);
        answer("user/bind_phone", NO_MSG);
        answer("user/bind_mail", NO_MSG);
        answer("user/real_name", NO_MSG);
        open(3, 0, null);
        row(0);
        view(page(), "kkk_check_userpwd").performClick();
        type("kkk_et_newPassword", "newpass3");
        click("kkk_user_update_pwd");
        awaitDialog("tv_title", "修改密码失败");
        tapDialog("tv_action");
        view("kkk_back").performClick();
        row(1);
        type("kkk_phone_number", PHONE);
        click("kkk_get_code");
        typeCode("kkk_get_code", PHONE);
        click("kkk_btn_bind");
        awaitDialog("tv_title", "绑定失败");
        tapDialog("tv_action");
        view("kkk_back").performClick();
        row(2);
        type("kkk_et_email", "me@example.com");
        click("kkk_btn_bind_email");
        // Unlike the other three pages, the email page reports this failure as a toast rather than
        // a dialog.
        await(() -> "绑定出错".equals(ShadowToast.getTextOfLatestToast()));
        view("kkk_back").performClick();
        row(3);
        type("kkk_et_real_name", "张三");
        type("kkk_et_card", "110101199001011234");
        click("kkk_btn_post");
        awaitDialog("tv_title", "认证失败");
        tapDialog("tv_action");
        // accepted, with a payload that is not the expected object
        answer("user/real_name", p -> new JSONArray());
        click("kkk_btn_post");
        // The accepted reply is enough to reach the result page with its OK button, even though
        // its payload is an array.
        await(() -> view(page(), "kkk_btn_ok") != null);
    }

    @Test
    public void passwordChangeByPhoneCode() throws Exception {
        signIn(PHONE, "");
        open(3, 0, null);
        row(0);
        click("kkk_get_code");
        typeCode("kkk_get_code", PHONE);
        type("kkk_et_newpwd", "newpass1");
        click("kkk_phone_update_pwd");
        // Waiting on the server record first ensures the request finished before the dialog and
        // local-session checks.
        await(() -> "newpass1".equals(account.password));
        awaitDialog("tv_title", "修改密码成功");
        // The locally held session must follow the change too, not only the server account.
        assertEquals("newpass1", KkkService.userData.password);
    }

    @Test
    public void passwordChangeByOldPassword() throws Exception {
        open(3, 0, null);
        row(0);
        view(page(), "kkk_check_userpwd").performClick();
        // The old-password field is prefilled with the account's current password, secret1.
        assertEquals("secret1", ((TextView) view(page(), "kkk_et_oldPassword")).getText().toString());
        type("kkk_et_newPassword", "newpass2");
        click("kkk_user_update_pwd");
        await(() -> "newpass2".equals(account.password));
    }

    @Test
    public void passwordResetByEmailKeepsTheStoredPassword() throws Exception {
        signIn("", "me@example.com");
        open(3, 0, null);
        row(0);
        view(page(), "kkk_check_email").performClick();
        click("kkk_btn_send_email");
        awaitDialog("tv_title", "邮件已发送");
        // Sending a reset mail changes nothing yet, so the locally stored password must stay as it
        // was.
        assertEquals("secret1", KkkService.userData.password);
    }

    @Test
    public void sendCodeErrorIsShownAndTheButtonUnlocks() throws Exception {
        signIn("1380013", "");
        open(3, 0, null);
        row(0);
        click("kkk_get_code");
        await(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A second click showing the same error proves the button unlocked after the first failure
        // instead of staying in countdown.
        click("kkk_get_code");
        await(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindPhoneThenUnbindIt() throws Exception {
        open(3, 0, null);
        row(1);
        assertEquals("绑定手机", title());
        type("kkk_phone_number", "138001");
        click("kkk_get_code");
        // Asserted without waiting: the short number is rejected on the click itself, before any
        // request is made.
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type("kkk_phone_number", PHONE);
        click("kkk_get_code");
        typeCode("kkk_get_code", PHONE);
        click("kkk_btn_bind");
        awaitDialog("tv_title", "绑定成功");
        assertEquals(PHONE, account.phone);
        // After a successful bind, the countdown button returns to its idle label.
        await(() -> "获取验证码".equals(((TextView) view(page(), "kkk_get_code")).getText().toString()));
        tapDialog("tv_action");
        row(1);
        assertEquals("解绑手机", title());
        click("kkk_get_code_unbind");
        // The unbind confirmation names the account; tv_left confirms it and starts the code
        // request.
        assertTrue(dialogText("tv_content").contains(account.account));
        tapDialog("tv_left");
        typeCode("kkk_get_code_unbind", PHONE);
        KkkService.userData = null; // logged out meanwhile
        click("kkk_btn_bind");
        awaitDialog("tv_title", "解绑成功");
        assertEquals("", account.phone);
    }

    /**
     * Binding and unbinding use the same button; reopening the page makes it read the bound state
     * and relabel the button.
     */
    @Test
    public void bindEmailThenUnbindIt() throws Exception {
        open(3, 0, null);
        row(2);
        type("kkk_et_email", "me@example");
        click("kkk_btn_bind_email");
        // A missing domain suffix is rejected synchronously, with no request.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type("kkk_et_email", "me@example.com");
        click("kkk_btn_bind_email");
        await(() -> "me@example.com".equals(account.email));
        open(3, 0, null);
        row(2);
        assertEquals("解除绑定", ((TextView) view(page(), "kkk_btn_bind_email")).getText().toString());
        click("kkk_btn_bind_email");
        await(() -> "".equals(account.email));
    }

    @Test
    public void realNameFromThePayCheckReturnsItsResult() throws Exception {
        // Opened as from the pay check with extend "2", so the centre lands straight on the
        // real-name page.
        open(3, 1, "2");
        assertEquals("实名认证", title());
        type("kkk_et_card", "110101199001011234");
        click("kkk_btn_post");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type("kkk_et_real_name", "张三");
        click("kkk_btn_post");
        await(() -> view(page(), "kkk_btn_ok") != null);
        assertEquals("张三", account.realName);
        view("kkk_close").performClick();
        assertTrue(centre.isFinishing());
        // Closing finishes the centre and hands the result code 0 back to the caller.
        assertEquals(0, shadowOf(centre).getResultIntent().getIntExtra("code", -1));
    }
}
