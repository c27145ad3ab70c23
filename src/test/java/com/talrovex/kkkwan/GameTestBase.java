package com.talrovex.kkkwan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.draritro.stub.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the game's part: sets the per-game meta-data, starts the game activity, reads what it printed. */
public abstract class GameTestBase {

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void capture() {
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
        System.setOut(stdout);
    }

    protected static void setMeta(String key, String value) {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData.putString(key, value);
    }

    /** Starts the game on a device on wifi, with the API server stand-in running. */
    protected static M3kwPlatformSDK startGame() {
        ApiServer.start();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("wifi");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        return Robolectric.buildActivity(TjxsmMainActivity.class).setup().get().sdk;
    }

    /** Runs the main looper until the given text was printed or the time is up. */
    protected boolean waitFor(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (printed().contains(text)) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    protected String printed() {
        return printed.toString();
    }
}
