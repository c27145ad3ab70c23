/*
 * Exercises the account centre's settings pages: recharge limit, notices, customer service, login
 * devices and the personal-info form. Tests go through AccountCentreBase's helpers and check the
 * values stored on ApiServer's account or in local preferences. Several tests drive platform
 * dialogs directly. pickLimit clicks an entry of the limit list dialog, and wheel reaches the area
 * picker's two NumberPickers by their position in the dialog's custom view. After a dialog action,
 * the main looper is idled so posted UI updates land before the assertions run.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import cn.draritro.sdk.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account tab's recharge limit, notice, service, devices and user info pages. */
public class AccountSettingsTest extends AccountCentreBase {

    /** The area picker's wheel: 0 province, 1 city. */
    private static NumberPicker wheel(AlertDialog picker, int index) {
        // The picker's content view is expected to hold a single container whose children are the
        // wheels in order.
        ViewGroup custom = (ViewGroup) picker.getWindow().getDecorView().findViewById(android.R.id.custom);
        return (NumberPicker) ((ViewGroup) custom.getChildAt(0)).getChildAt(index);
    }

    private void pickLimit(int position) {
        click("kkk_rl_money");
        ListView list = view(dialog().findViewById(android.R.id.content), "listview");
        // Clicking through the adapter's own row view makes the list's item listener run as it
        // does on a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The selection handler posts its label update, so the looper must run before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rechargeLimitFromThePayCheckPicksAndTypesAnAmount() throws Exception {
        // Opened from the pay check with index 2, the centre lands on the recharge-limit page; a
        // new limit starts as 不限额.
        open(3, 2, null);
        assertEquals("充值限额", title());
        await(() -> "当前额度：不限额".equals(((TextView) view(page(), "kkk_sp_money")).getText().toString()));
        // Position 2 of the list is 500, as the label and the saved rechargeLimit confirm.
        pickLimit(2);
        assertEquals("当前额度：500", ((TextView) view(page(), "kkk_sp_money")).getText().toString());
        click("kkk_btn_post");
        awaitDialog("tv_title", "设置成功");
        assertEquals(500, account.rechargeLimit);
        tapDialog("tv_action");
        // Row 4 is the limit entry in the account tab, used here to reopen the page.
        row(4);
        // Position 5 opens a dialog for typing an amount; its text is replaced with 300 before it
        // is confirmed.
        pickLimit(5);
        ((TextView) view(dialog().findViewById(android.R.id.content), "tv_content")).setText("300");
        tapDialog("tv_action");
        click("kkk_btn_post");
        await(() -> account.rechargeLimit == 300);
        click("kkk_rl_switch");
        // Turning the limit switch off hides the amount row.
        assertEquals(View.GONE, view(page(), "kkk_rl_money").getVisibility());
    }

    @Test
    public void theCurrentLimitReadsAsSetAndCanBePickedAgain() throws Exception {
        open(3, 2, null);
        await(() -> "当前额度：不限额".equals(((TextView) view(page(), "kkk_sp_money")).getText().toString()));
        pickLimit(4);
        click("kkk_btn_post");
        awaitDialog("tv_title", "设置成功");
        tapDialog("tv_action");
        row(4);
        pickLimit(0);
        assertEquals("当前额度：不限额", ((TextView) view(page(), "kkk_sp_money")).getText().toString());
        pickLimit(2);
        click("kkk_btn_post");
        awaitDialog("tv_title", "设置成功");
        tapDialog("tv_action");
        row(4);
        pickLimit(0);
        click("kkk_btn_post");
        awaitDialog("tv_title", "设置成功");
        // The last save, made after picking position 0, leaves the limit at 500, the value saved
        // before it.
        assertEquals(500, account.rechargeLimit);
    }

    @Test
    public void limitListThatIsNoListIsReported() throws Exception {
        // An object where the limit list is expected makes the page report a read error.
        answer("cfg/charge_limit", p -> new JSONObject());
        open(3, 2, null);
        await(() -> "获取限额出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noticeSettingTogglesTheSavedState() throws Exception {
        open(3, 0, null);
        row(5);
        boolean before = DeviceInfo.getNoticeState(centre);
        // Both the button and its row toggle the same saved flag; two toggles return to the start,
        // so the test holds whatever the initial state is.
        click("ib_notice");
        assertEquals(!before, DeviceInfo.getNoticeState(centre));
        click("rl_notice");
        assertEquals(before, DeviceInfo.getNoticeState(centre));
    }

    @Test
    public void customerServiceOpensItsPage() throws Exception {
        open(3, 0, null);
        row(6);
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://files.gamesdk.example/web/service", page.getStringExtra("webview_url"));
        // logged out meanwhile: the row opens nothing and leaves the account page as it was
        KkkService.userData = null;
        // With no session, row 6 starts nothing: the bottom bar stays visible and the page records
        // no item click.
        row(6);
        assertEquals(View.VISIBLE, view("kkk_account_bottom").getVisibility());
        assertFalse(centre.accountPage.itemClicked);
    }

    @Test
    public void loginDevicesListsTheRecentLogins() throws Exception {
        open(3, 0, null);
        row(7);
        assertEquals("登录设备", title());
        ViewGroup rows = view(page(), "kkk_parent");
        await(() -> rows.getChildCount() == 1);
        // The single row shows element 1 of the server's first device entry as its time text.
        assertEquals(account.devices.get(0)[1], ((TextView) view(rows.getChildAt(0), "kkk_hint_time")).getText().toString());
    }

    @Test
    public void userInfoUpdateWithBothPickers() throws Exception {
        open(3, 0, null);
        view("kkk_user_info_update").performClick();
        assertEquals("完善信息", title());
        click("kkk_update");
        // Saving with no gender picked is refused before any request.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        Spinner gender = view(page(), "kkk_gender");
        Spinner job = view(page(), "kkk_job");
        // The occupation list loads from the server; more than one entry means it arrived and
        // setSelection can reach index 3.
        await(() -> job.getAdapter() != null && job.getAdapter().getCount() > 1);
        gender.setSelection(1);
        job.setSelection(3);
        click("kkk_birthday");
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so month 4 is May; this yields the saved 1990-05-06.
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click("kkk_area");
        AlertDialog area = (AlertDialog) dialog();
        NumberPicker province = wheel(area, 0), city = wheel(area, 1);
        // Before any choice, the wheels open on 广东 and 广州.
        assertEquals("广东广州", province.getDisplayedValues()[province.getValue()] + city.getDisplayedValues()[city.getValue()]);
        area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东广州", ((TextView) view(page(), "kkk_tv_zone")).getText().toString());
        click("kkk_update");
        awaitDialog("tv_title", "保存成功");
        // Gender index 1 saves as "1", and job index 3 is 工程师 in the occupation list.
        assertEquals("1|工程师|1990-05-06|广东|广州",
                account.sex + "|" + account.occupation + "|" + account.birthday + "|" + account.province + "|" + account.city);
    }

    @Test
    public void userInfoRepliesThatDoNotReadAreReported() throws Exception {
        answer("cfg/zone", p -> new JSONObject());
        answer("cfg/occupation", p -> new JSONObject());
        answer("user/update_info", NO_MSG);
        account.sex = "1";
        account.occupation = "厨师";
        open(3, 0, null);
        view("kkk_user_info_update").performClick();
        // showedToast checks every toast shown, since both errors appear and either may be the
        // latest.
        await(() -> ShadowToast.showedToast("获取地区列表出错") && ShadowToast.showedToast("获取职业列表出错"));
        click("kkk_update");
        awaitDialog("tv_title", "保存失败");
    }

    @Test
    public void savedInfoFillsTheFormEachTimeItOpens() throws Exception {
        account.sex = "1";
        account.occupation = "厨师";
        // Two passes: the second shows that reopening refills the form from the saved info and
        // that the lists stay the same size, with 学生 still first and two provinces (max value 1).
        for (int i = 0; i < 2; i++) {
            open(3, 0, null);
            view("kkk_user_info_update").performClick();
            Spinner job = view(page(), "kkk_job");
            await(() -> job.getAdapter() != null && job.getAdapter().getCount() > 1);
            assertEquals("男", ((Spinner) view(page(), "kkk_gender")).getSelectedItem());
            assertEquals("学生", job.getAdapter().getItem(0));
            click("kkk_area");
            assertEquals(1, wheel((AlertDialog) dialog(), 0).getMaxValue());
            dialog().dismiss();
        }
    }
}
