package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.LogUtil;

/**
 * 自动登录延迟开启登录
 */
class AutoLoginDelayTask implements Runnable {
    
    final LoginManager.LoginPoller loginPoller;

    AutoLoginDelayTask(LoginManager.LoginPoller loginPoller) {
        this.loginPoller = loginPoller;
    }

    @Override
    public void run() {
        // This polls for at most 10 seconds. Each second without the dialog showing, it posts
        // message 1. Once windowShowing is true it resets the flag and stops.
        for (int i = 0; i < 10; i++) {
            if (loginPoller.loginManager.windowShowing) {
                loginPoller.loginManager.windowShowing = false;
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
                loginPoller.loginManager.loginHandler.sendEmptyMessage(1);
            }

        }
    }

}
