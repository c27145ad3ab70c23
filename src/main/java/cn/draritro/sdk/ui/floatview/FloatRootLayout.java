package cn.draritro.sdk.ui.floatview;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * 悬浮球的根布局
 */
class FloatRootLayout extends LinearLayout {
    final FloatView2 floatView;

    FloatRootLayout(FloatView2 floatView, Activity activity) {
        super(activity);
        this.floatView = floatView;
    }
}
