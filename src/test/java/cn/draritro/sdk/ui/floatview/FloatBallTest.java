/*
 * Tests the floating ball that SdkCenterManger.controlFlowView shows after login: docking to the
 * screen edge when dragged, fading and half-collapsing when idle, the popup menu's items and ad,
 * the red dot and sound from heartbeat updates, and the upload of click counters. showBall logs
 * in, waits until FlyingBallManager is bound to FlyingBallService, reads the service's private
 * ball field by reflection and waits for it to show. Touches go straight to the ball's icon view.
 * Menus on ApiServer can be replaced per test and are restored by the base class.
 */
package cn.draritro.sdk.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.SdkJobTestBase;
import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.SoundPlayer;
import cn.draritro.stub.ApiServer;

import com.talrovex.kkkwan.GameTestBase;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends SdkJobTestBase {

    private FloatBallView showBall() throws Exception {
        initAndLogin();
        // The first call binds the service; after the ball is fetched, the call is made again and
        // the test waits until the ball is visible and attached to a window.
        SdkCenterManger.getInstance().controlFlowView(activity, true);
        await(() -> FlyingBallManager.getInstance().service != null);
        Field f = FlyingBallService.class.getDeclaredField("ball");
        f.setAccessible(true);
        FloatBallView ball = (FloatBallView) f.get(FlyingBallManager.getInstance().service);
        SdkCenterManger.getInstance().controlFlowView(activity, true);
        await(() -> ball.getVisibility() == View.VISIBLE && ball.getWindowToken() != null);
        return ball;
    }

    private static void touch(FloatBallView ball, int action, float x, float y) {
        // Down and event times are both 0 with no meta state; x and y are the positions the test
        // passes.
        ball.iconView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(FloatBallView ball) {
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void ballShowsAfterLoginDocksFadesCollapsesAndHides() throws Exception {
        FloatBallView ball = showBall();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // Dropping at width - 40 docks the ball at x equal to the screen width; the second drag
        // also moves down to 300, yet x stays at the width and alpha becomes 0.7.
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 5);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 5);
        assertEquals(width, ball.windowParams.x);
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 300);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 300);
        assertEquals(width, ball.windowParams.x);
        assertEquals(0.7f, ball.windowParams.alpha, 0.01);

        // While idle, the icon first turns into the half bitmap while still enabled; then enabled
        // goes false and alpha returns to 1, leaving a 25 by 50 dp ball, e.g. 25 by 50 px at
        // density 1.
        await(() -> ((BitmapDrawable) ball.iconView.getDrawable()).getBitmap() == ball.iconDefaultHalf);
        assertTrue(ball.enabled);
        await(() -> !ball.enabled);
        assertEquals(1f, ball.windowParams.alpha, 0.01);
        ball.measure(0, 0);
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * dp), ball.getMeasuredHeight());
        assertEquals(Math.round(25 * dp), ball.getMeasuredWidth());

        // Hiding takes effect at once, with no waiting.
        SdkCenterManger.getInstance().controlFlowView(activity, false);
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void menuOpensAccountTabsWebItemsAndTheAd() throws Exception {
        // Five menu entries: the first four items shown should each open AccountActivity with
        // page_index equal to their position 0 to 3, and the fifth WebviewPageActivity with the
        // menu5 URL.
        ApiServer.menus = new String[][]{{"1", "1", "动态"}, {"2", "4", "礼包"}, {"3", "3", "攻略"}, {"4", "2", "账号"}, {"5", "5", "论坛"}};
        FloatBallView ball = showBall();
        tap(ball);
        assertTrue(ball.popupShowing);
        View panel = popup(ball);
        ViewGroup rows = panel.findViewById(id("kkk_float_view_container"));
        int[] tabs = {0, 1, 2, 3};
        int n = 0;
        // n counts items across all rows of the container, so the total must come to 5.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++, n++) {
                row.getChildAt(i).findViewById(id("kkk_float_view_item_layout")).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (n < 4) {
                    assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
                    assertEquals(tabs[n], started.getIntExtra("page_index", -1));
                } else {
                    assertEquals(WebviewPageActivity.class.getName(), started.getComponent().getClassName());
                    assertEquals("http://files.gamesdk.example/web/menu5", started.getStringExtra("webview_url"));
                }
            }
        }
        assertEquals(5, n);
        // Clicking an item also closes the popup.
        assertFalse(ball.popupShowing);

        panel.findViewById(id("kkk_float_view_ad")).performClick();
        assertEquals("http://files.gamesdk.example/web/ad", shadowOf(activity).getNextStartedActivity().getStringExtra("webview_url"));
        // The named image and red-dot runnables must have finished; then a tap reopens the popup
        // and destroyBall closes it.
        assertTrue(GameTestBase.threadsEnd("ImageFetchRunnable", "DefaultImageRunnable", "ClickImageRunnable", "RedDotUpdateRunnable"));
        tap(ball);
        assertTrue(ball.popupShowing);
        FlyingBallManager.getInstance().service.destroyBall();
        assertFalse(ball.popupShowing);
    }

    /**
     * popupContent is private; its FloatView's floatView is the panel holding the items and the
     * ad.
     */
    private static View popup(FloatBallView ball) throws Exception {
        Field f = FloatBallView.class.getDeclaredField("popupContent");
        f.setAccessible(true);
        return ((FloatView) f.get(ball)).floatView;
    }

    @Test
    public void redDotAndSoundFollowUpdateJson() throws Exception {
        FloatBallView ball = showBall();
        await(() -> PrefsUtil.getLong(activity, "tweet_time") == ApiServer.tweetTime);
        // After the first update the dot is hidden; bumping tweetTime and restarting the heartbeat
        // makes the next fetch see a newer time, show the dot and store that time.
        ball.hideDot();
        ApiServer.tweetTime++;
        new KkkService().stopHeartbeat();
        KkkService.startHeartbeat(activity);
        await(() -> ball.dotView.getVisibility() == View.VISIBLE);
        assertEquals(ApiServer.tweetTime, PrefsUtil.getLong(activity, "tweet_time"));

        int sound = activity.getResources().getIdentifier("sound", "raw", activity.getPackageName());
        Field f = SoundPlayer.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        SoundPool pool = (SoundPool) f.get(SoundPlayer.getInstance(activity));
        // Reports the raw "sound" resource as loaded, after which it is expected to have been
        // played for the red dot.
        shadowOf(pool).notifyResourceLoaded(sound, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(sound));
    }

    @Test
    public void clickCountersAreUploaded() throws Exception {
        FloatBallView ball = showBall();
        tap(ball);
        popup(ball).findViewById(id("kkk_float_view_ad")).performClick();
        // One ad click counts 1 under log_9_0; restarting polling uploads and clears it.
        assertEquals(1, PrefsUtil.getInt(activity, "log_9_0"));
        new KkkService().stopPolling();
        KkkService.startPolling(activity);
        await(() -> PrefsUtil.getInt(activity, "log_9_0") == 0);
        String sent = "";
        for (String log : ApiServer.logs) {
            // ApiServer.logs keeps every upload, so the last buoy_log for this user id is the one
            // checked.
            sent = log.startsWith("buoy_log " + KkkService.userData.userId + " ") ? log : sent;
        }
        assertTrue(sent, sent.matches("buoy_log \\d+ 0-[01]:1\\|9-0:1"));
    }
}
