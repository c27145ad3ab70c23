/*
 * Binder returned by FlyingBallService.onBind, so a same-process client can get the service object
 * directly.
 */
package cn.draritro.sdk.ui.floatview;

import android.os.Binder;

public class FlyingBallBinder extends Binder {
    final FlyingBallService service;

    public FlyingBallBinder(FlyingBallService service) {
        this.service = service;
    }

    FlyingBallService getService() {
        return this.service;
    }
}
