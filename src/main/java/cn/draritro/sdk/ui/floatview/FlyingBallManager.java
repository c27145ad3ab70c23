/*
 * Process-wide singleton that starts and binds FlyingBallService and forwards ball commands to it.
 * The service reference is set only by FlyingBallConnection once binding completes, so every
 * forwarding method does nothing until then and after a disconnect. start must run first; it also
 * stores the activity the connection uses to create the ball.
 */
package cn.draritro.sdk.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class FlyingBallManager {
    private static FlyingBallManager instance = null;
    FlyingBallService service = null;
    Activity activity = null;
    private Intent serviceIntent = null;
    private ServiceConnection connection = new FlyingBallConnection(this);

    private FlyingBallManager() {
    }

    public static FlyingBallManager getInstance() {
        if (instance == null) {
            synchronized (FlyingBallManager.class) {
                instance = new FlyingBallManager();
            }
        }
        return instance;
    }

    public void start(final Activity activity) {
        this.activity = activity;
        // service stays null until the connection callback runs, so a second start before then
        // starts and binds the service again.
        if (this.service == null) {
            synchronized (FlyingBallManager.class) {
                this.serviceIntent = new Intent(this.activity, FlyingBallService.class);
                this.activity.startService(this.serviceIntent);
                // Binding through the application context keeps the binding from being tied to
                // this activity, and the earlier startService keeps the service running on its own
                // as well.
                this.activity.getApplicationContext().bindService(this.serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    public void showRedDot(boolean showTweet, boolean showPackage) {
        if (this.service != null) {
            this.service.showRedDot(showTweet, showPackage);
        }
    }

    public void collapseBall() {
        if (this.service != null) {
            this.service.collapseBall();
        }
    }

    public void attach(Activity activity) {
        if (this.service != null) {
            this.service.attach(activity);
        }
    }

    public void hideBall() {
        if (this.service != null) {
            this.service.hideBall();
        }
    }

    public void hideRedDot() {
        if (this.service != null) {
            this.service.hideRedDot();
        }
    }
}
