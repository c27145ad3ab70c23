/*
 * Posted 2000 ms after showSplash starts the logo animation. It reports finish to the game's
 * AnimationCallBack, then stops the animation, so onFinish runs while the animation is still
 * playing.
 */
package cn.draritro.sdk;

import android.graphics.drawable.AnimationDrawable;

import cn.draritro.sdk.api.AnimationCallBack;

class SplashAnimationRunnable
  implements Runnable
{
  SplashAnimationRunnable(SdkManager sdkManager, AnimationCallBack callback, AnimationDrawable drawable)
  {
    this.sdkManager = sdkManager;
    this.callback = callback;
    this.drawable = drawable;
  }
  
  public void run()
  {
    this.callback.onFinish();
    this.drawable.stop();
  }
  
  final AnimationCallBack callback;
  final AnimationDrawable drawable;
  final SdkManager sdkManager;
}
