/*
 * A single no-argument hook; implementers continue their own work from onFinish.
 */
package cn.draritro.sdk.api;

/**
 * 闪屏动画结束回调
 */
public interface AnimationCallBack {
    void onFinish();
}
