/*
 * Robolectric tests that drive the account centre against the stub server. They cover the hot
 * tab's pull-to-load, claiming and copying a gift code, the strategy tab's three paged lists,
 * switching tabs and backing out of a sub-page, and the handling of an unreadable user-info reply.
 * Each test opens the centre on a chosen tab, acts through views found by resource name and waits
 * on the main looper for results.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.draritro.sdk.pull.listview.XCPullToLoadMoreListView;
import cn.draritro.sdk.ui.account.StrategyView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The hot, gift and strategy tabs, tab switching, back and close. */
public class AccountCentreTabsTest extends AccountCentreBase {

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Synthesizes a drag at x = 50: one down, five evenly spaced moves 10 ms apart, then up; a
        // drag from 20 to 300 moves through 76, 132, 188, 244 and 300.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotTabLoadsTweetsAndPullPrependsOlderOnes() throws Exception {
        open(0, 0, null);
        assertEquals("热点", title());
        XCPullToLoadMoreListView pull = view("kkk_list");
        ListView list = pull.getListView();
        await(() -> list.getAdapter().getCount() == 5);
        // Puts the list at its top before the downward drag.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, 20, 300);
        await(() -> list.getAdapter().getCount() == 10);
        // Row 0 holding 动态6 shows that the second batch of five was placed ahead of the first
        // five.
        assertEquals("动态6", ((TextView) view(list.getAdapter().getView(0, null, list), "kkk_tv_title")).getText().toString());
    }

    @Test
    public void giftTabClaimsACodeCopiesItAndKnowsItWasClaimed() throws Exception {
        open(1, 0, null);
        await(() -> view("kkk_ll_game_gift") != null && ((ViewGroup) view("kkk_ll_game_gift")).getChildCount() == 2);
        ((ViewGroup) view("kkk_ll_game_gift")).getChildAt(0).performClick();
        assertEquals("礼包1", ((TextView) view(page(), "kkk_gift_name")).getText().toString());
        Button claim = view(page(), "kkk_btn_get_gift");
        assertEquals("一键领取礼包", claim.getText().toString());
        claim.performClick();
        await(() -> dialog() != null && dialog().isShowing());
        String code = dialogText("gift_code");
        assertEquals(12, code.length());
        tapDialog("copy_code");
        assertEquals(code, ((ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制内容：" + code, ShadowToast.getTextOfLatestToast());
        // A second claim must reopen the dialog with the same code, showing that the claimed code
        // is remembered.
        claim.performClick();
        awaitDialog("title", "您已经领取过该礼包");
        assertEquals(code, dialogText("gift_code"));
    }

    @Test
    public void giftClaimWithAnUnreadableReplySaysItFailed() throws Exception {
        // Replaced before open, so the claim request meets an empty JSON array that the centre
        // cannot read as a gift reply.
        answer("package/receive", p -> new JSONArray());
        open(1, 0, null);
        await(() -> view("kkk_ll_game_gift") != null && ((ViewGroup) view("kkk_ll_game_gift")).getChildCount() == 2);
        ((ViewGroup) view("kkk_ll_game_gift")).getChildAt(0).performClick();
        click("kkk_btn_get_gift");
        awaitDialog("title", "礼包领取失败");
    }

    @Test
    public void strategyTabShowsThreeListsAndPagesOnScroll() throws Exception {
        open(2, 0, null);
        ViewPager pager = view("kkk_viewpager");
        ListView[] lists = new ListView[3];
        // The pager keeps only pages near the current one as children, so each index is made
        // current in turn and its list is picked out by its tag, 1 to 3.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                ListView list = view(pager.getChildAt(c), "kkk_gonelue_listview");
                if (list.getTag().equals(i + 1)) {
                    lists[i] = list;
                }
            }
        }
        await(() -> lists[0].getCount() == 10 && lists[1].getCount() == 10 && lists[2].getCount() == 10);
        assertEquals(centre.getResources().getColor(centre.getResources().getIdentifier("kkk_gonelue_nav", "color", centre.getPackageName())),
                ((TextView) view("kkk_tv_jinjie")).getCurrentTextColor());
        ListView third = (ListView) lists[2];
        third.setSelection(9);
        // Lays the list out tall enough for all ten rows, so row 9 falls within the laid-out
        // range.
        third.layout(0, 0, 480, 4000);
        // The scroll listener is a private field of AbsListView, so reflection fetches it in order
        // to feed scroll states directly.
        Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(third);
        // a touch at the last row, then the list comes to rest: one page more
        scroll.onScrollStateChanged(third, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(third, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // StrategyView keeps its page request in a private field; waiting on it makes sure the
        // appended rows are in before counting.
        Field task = StrategyView.class.getDeclaredField("loadTask");
        task.setAccessible(true);
        AsyncTask<?, ?, ?> last = (AsyncTask<?, ?, ?>) task.get(page());
        await(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(20, third.getCount());
        // Row 10 is the first row of the second page, the eleventh item of the third list.
        assertEquals("攻略3-11", ((TextView) view(third.getAdapter().getView(10, null, third), "kkk_title")).getText().toString());
    }

    @Test
    public void tabsSwitchAndBackLeavesOnlyThePreviousPage() throws Exception {
        open(3, 0, null);
        assertEquals("账号", title());
        // Row 5 opens a sub-page that hides kkk_account_bottom.
        row(5);
        assertEquals("提醒通知", title());
        assertEquals(View.GONE, view("kkk_account_bottom").getVisibility());
        view("kkk_back").performClick();
        // Back pops the sub-page, leaving only the account page and showing kkk_account_bottom
        // again.
        assertEquals(1, ((ViewGroup) view("kkk_center_view")).getChildCount());
        assertEquals(centre.accountPage, page());
        assertEquals(View.VISIBLE, view("kkk_account_bottom").getVisibility());
        view("kkk_btn_libao").performClick();
        assertEquals("礼包", title());
        view("kkk_close").performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void unreadableUserInfoIsToldAndTheClosedCentreIsLetGo() throws Exception {
        open(0, 0, null);
        // Feeds an HTML body straight to the user-info handler to check that an unreadable reply
        // ends in the failure toast.
        new AccountInfoTask(centre).showUserInfo("<html>502 Bad Gateway</html>");
        await(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // After destroy, the static instance must be cleared so the closed activity is no longer
        // held.
        centre.onDestroy();
        assertNull(AccountActivity.getInstance());
    }
}
