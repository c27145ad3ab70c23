/*
 * Bound service that owns a single FloatBallView and passes ball commands to it. createBall makes
 * the ball only once, and every other method checks that it exists, so calls before createBall or
 * after destroyBall do nothing. onDestroy tears the ball down through destroyBall.
 */
package cn.draritro.sdk.ui.floatview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FlyingBallService extends Service {
    private FloatBallView ball = null;

    /**
     * Closes the menu and collapses the ball to its edge tab (reset).
     */
    public void collapseBall() {
        if (this.ball != null) {
            this.ball.reset();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder on each bind; each one only hands back this service instance.
        return new FlyingBallBinder(this);
    }

    public void createBall(Activity activity) {
        if (this.ball == null) {
            this.ball = new FloatBallView(activity);
        }
    }

    public void showRedDot(boolean showTweet, boolean showPackage) {
        if (this.ball != null) {
            this.ball.setRedDot(showTweet, showPackage);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Hides the ball and stops its timers.
     */
    public void hideBall() {
        if (this.ball != null) {
            this.ball.hide();
        }
    }

    public void attach(Activity activity) {
        if (this.ball != null) {
            this.ball.showFloat(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyBall();
    }

    public void destroyBall() {
        if (this.ball != null) {
            this.ball.destroy();
            // Cleared so that a later createBall can build a fresh ball.
            this.ball = null;
        }
    }

    public void hideRedDot() {
        if (this.ball != null) {
            this.ball.hideDot();
        }
    }
}
