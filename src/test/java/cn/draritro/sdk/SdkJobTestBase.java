/*
 * Base for tests that need an initialised SDK and a logged-in user. Before each test it starts
 * ApiServer, resets the SDK, builds an activity on a mobile network and registers
 * FlyingBallService's binder so that bindService calls reach it. After each test it stops the
 * heartbeat and polling and puts back the static ApiServer fields that tests change. initAndLogin
 * runs init, checks that the login screen was requested, registers a fresh account through
 * ApiClient and applies the result as if the login screen had succeeded; subclasses then use await
 * and id.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.ui.floatview.FlyingBallService;
import cn.draritro.stub.ApiServer;

import com.talrovex.kkkwan.GameTestBase;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** An activity of the game with the SDK initialised against the API server stand-in, and a user logged in through the API. */
public abstract class SdkJobTestBase {
    /**
     * Saved once at class load so stopTimers can restore any menus a test replaced.
     */
    private static final String[][] MENUS = ApiServer.menus;
    protected Activity activity;
    protected String account;

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        GameTestBase.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Android's part in binding: hand the bound service's binder to the caller
        FlyingBallService service = Robolectric.setupService(FlyingBallService.class);
        // Robolectric connects a bindService call only when told which binder to return for that
        // component.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FlyingBallService.class), service.onBind(null));
    }

    @After
    public void stopTimers() {
        // Both timers are stopped after every test because they would outlive it.
        new KkkService().stopHeartbeat();
        new KkkService().stopPolling();
        ApiServer.menus = MENUS;
        ApiServer.chargeWidgetVersion = 0;
    }

    /** Init, open login (the game's part), register and log in through the API and finish as LoginPanel does. */
    protected void initAndLogin() throws Exception {
        SdkCenterManger.getInstance().init(activity, new KkkinitInfo("1", "1001", false), (code, msg) -> { });
        await(() -> KkkService.initialized);
        SdkCenterManger.getInstance().showloginView(activity, (code, uid, name, token, msg) -> { });
        // getNextStartedActivity also takes the login intent off the queue, so later checks see
        // only activities started after it.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // nanoTime modulo 100000000 keeps up to 8 digits, e.g. 123456789012 gives "user56789012",
        // so each call most likely registers a name the server has not seen.
        account = "user" + System.nanoTime() % 100000000;
        final String[] reply = {null};
        ApiClient.getInstance(activity).registerByPassword(account, "pass1234", r -> reply[0] = r);
        await(() -> reply[0] != null);
        // The decrypted reply is applied as LoginPanel would, and sessionActive is then set by
        // hand because no login screen ran.
        ApiClient.getInstance(activity).applyLoginResult(1, ApiClient.getInstance(activity).decryptResponse(reply[0]));
        KkkService.sessionActive = true;
    }

    /** The device's connection: TYPE_MOBILE or TYPE_WIFI. */
    protected void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types are set each time: the chosen one connected and active, the other
        // disconnected, so code asking about either network gets a matching state.
        for (int t : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo.State state = t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), t, 0, true, state);
            info.setExtraInfo(t == ConnectivityManager.TYPE_WIFI ? "wifi" : "net");
            shadowOf(cm).setNetworkInfo(t, info);
            if (t == type) {
                shadowOf(cm).setActiveNetworkInfo(info);
            }
        }
    }

    protected int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        // 300 tries of 50 ms, about 15 s, before the final assert.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }
}
