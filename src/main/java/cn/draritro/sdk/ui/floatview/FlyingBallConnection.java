/*
 * Used by FlyingBallManager to bind FlyingBallService. On connect it stores the service in the
 * manager and creates the ball with the manager's activity; on disconnect it clears that
 * reference.
 */
package cn.draritro.sdk.ui.floatview;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class FlyingBallConnection implements ServiceConnection {
    final FlyingBallManager manager;

    FlyingBallConnection(FlyingBallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The cast only works while the service runs in the same process and returns a
        // FlyingBallBinder.
        this.manager.service = ((FlyingBallBinder) binder).getService();
        this.manager.service.createBall(this.manager.activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.manager.service = null;
    }
}
