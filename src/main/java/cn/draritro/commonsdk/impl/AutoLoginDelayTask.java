/*
 * Polls once a second for up to ten seconds, waiting for LoginManager's login dialog to appear.
 * Each second that passes without it sends message 1 to the login handler, which shows the dialog
 * if it is not already up.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.LogUtil;

/**
 * 自动登录延迟开启登录
 */
class AutoLoginDelayTask implements Runnable {
    
    final LoginManager.LoginPayListener loginPayListener;

    AutoLoginDelayTask(LoginManager.LoginPayListener loginPayListener) {
        this.loginPayListener = loginPayListener;
    }

    @Override
    public void run() {
        for (int i = 0; i < 10; i++) {
            // Once a message has shown the window, the flag is reset and polling stops. If the
            // window never shows, ten messages go out.
            if (loginPayListener.loginManager.windowShowing) {
                loginPayListener.loginManager.windowShowing = false;
                break;
            } else {
                try {
                    // 延时阻塞
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.log("延迟1秒，触发登录，次数" + (i + 1));
                // 发送登录消息
                loginPayListener.loginManager.loginHandler.sendEmptyMessage(1);
            }

        }
    }

}
