package com.talrovex.kkkwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.api.CommonApi;
import cn.draritro.commonsdk.api.SdkReporter;
import cn.draritro.commonsdk.entry.CommonBackLoginInfo;
import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.db.UserDatabase;
import cn.draritro.sdk.ui.floatview.FlyingBallManager;
import cn.draritro.sdk.ui.floatview.FlyingBallService;
import cn.draritro.sdk.util.SoundPlayer;
import cn.draritro.stub.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the game's part: sets the per-game meta-data, starts the game activity, reads what it printed. */
public abstract class GameTestBase {

    /**
     * Kept from construction, before capture() swaps System.out, so restore() and the echo below
     * still reach the real console.
     */
    private final PrintStream stdout = System.out;
    /**
     * Holds all output since this test's capture began and is never cleared within a test, so
     * waitFor and printed() also see text from earlier steps.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Puts the device on wifi: Robolectric's default network has no type name, which ApiClient needs. */
    public static void onWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("wifi");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Clears what the SDK keeps in statics, so that each test starts as a new process would. */
    public static void resetSdk() throws Exception {
        // Every class here must declare a static, non-final field named exactly "instance";
        // otherwise getDeclaredField or set throws, and every test fails in capture().
        for (Class<?> c : new Class<?>[] { ApiClient.class, KkkApiClient.class, UserDatabase.class,
                FlyingBallManager.class, SoundPlayer.class, SdkCenterManger.class, CommonSdkManger.class,
                CommonApi.class, SdkReporter.class, CommonBackLoginInfo.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Repeating work left by an earlier test is stopped before the static session fields are
        // cleared, so none of it carries into this test.
        new KkkService().stopHeartbeat();
        new KkkService().stopPolling();
        KkkService.userData = null;
        KkkService.sessionActive = false;
        KkkService.initialized = false;
        KkkService.gameInfo = null;
    }

    @Before
    public void capture() throws Exception {
        // Runs before each test of every subclass, ahead of the subclass's own @Before methods.
        resetSdk();
        // Autoflush is on. Text printed with print and println passes through the overridden array
        // write, which copies each chunk into the buffer and to the real console.
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void write(byte[] buf, int off, int len) {
                super.write(buf, off, len);
                stdout.write(buf, off, len);
            }
        });
    }

    @After
    public void restore() {
        // JUnit runs this even when the test fails, so later tests never print into this buffer.
        System.setOut(stdout);
    }

    /**
     * Changes the installed app's meta-data in place, and it stays changed for the rest of the
     * test. Only activities started afterwards see it. It assumes metaData is already non-null.
     */
    protected static void setMeta(String key, String value) {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData.putString(key, value);
    }

    /**
     * Holds the activity of the last start; a later start in the same test replaces it without
     * finishing the earlier one.
     */
    protected static TjxsmMainActivity game;

    /** Starts the game on a device on wifi, with the API server stand-in running. */
    protected static M3kwPlatformSDK startGame() {
        return startGameActivity().sdk;
    }

    /** Starts the game activity, as startGame does. */
    protected static TjxsmMainActivity startGameActivity() {
        // start() returns at once when a server is already listening, so accounts and settings
        // made by earlier tests remain.
        ApiServer.start();
        onWifi(RuntimeEnvironment.getApplication());
        // Robolectric binds no service by itself: hand out the float ball's, as the device would.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FlyingBallService.class),
                Robolectric.setupService(FlyingBallService.class).onBind(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Bugly's crash handler ends the process on a crash; Robolectric's stray thread errors are none.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        game = Robolectric.buildActivity(TjxsmMainActivity.class).setup().get();
        // Whatever default handler the activity installed during setup is replaced by the one held
        // before it.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return game;
    }

    /** Opens the screen the game last started (a channel SDK's sign-in or pay screen), as the system would; none, nothing. */
    protected static void openStartedScreen() throws ClassNotFoundException {
        // Runs pending main-looper work first, so a screen started from a posted task is already
        // queued when the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the queue; a second call gives the next one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        // The component must name a loadable Activity subclass; otherwise Class.forName or
        // asSubclass throws.
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
    }

    /** Runs the main looper until the given text was printed or the time is up. */
    protected boolean waitFor(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The looper is idled at least once, even for a zero or past limit.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (printed().contains(text)) {
                return true;
            }
            try {
                // The pause lets background threads, such as HTTP calls, make progress between
                // looper runs. An interrupt ends the wait as a timeout.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits until no thread runs code of the named classes (their threads ended), or 5 s are up. */
    public static boolean threadsEnd(String... classes) {
        // 250 checks about 20 ms apart, roughly the 5 s named above.
        for (int i = 0; i < 250; i++) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement e : stack) {
                    // Compares the part after the last dot. A nested class must therefore be given
                    // as Outer$Inner, and a class with the same simple name in any package also
                    // counts.
                    running |= Arrays.asList(classes).contains(e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1));
                }
            }
            if (!running) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** An account the server stand-in knows, as if registered before. */
    protected static ApiServer.Account account(String name, String password) {
        ApiServer.Account a = new ApiServer.Account();
        // Ids count from 100000 by map size: an empty map gives 100000, one entry gives 100001.
        // Accounts outlive tests, so an id depends on test order.
        a.userId = 100000 + ApiServer.accounts.size();
        a.account = name;
        a.password = password;
        a.realName = "张三";
        a.idNumber = "110101199001011234";
        // A name already known keeps its first account and password; the one built here is
        // dropped.
        ApiServer.accounts.putIfAbsent(name, a);
        return ApiServer.accounts.get(name);
    }

    protected String printed() {
        return printed.toString();
    }
}
