/*
 * Measures its children with UNSPECIFIED width and height, ignoring the parent's limits, so the
 * layout takes exactly the size its content asks for.
 */
package cn.draritro.sdk.ui.floatview;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * 悬浮球的根布局, 大小随图标变化(42x42 dp 的球或 25x50 dp 的收起标签)
 */
class FloatRootLayout extends LinearLayout {
    final FloatBallView floatView;

    FloatRootLayout(FloatBallView floatView, Activity activity) {
        super(activity);
        this.floatView = floatView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(free, free);
    }
}
