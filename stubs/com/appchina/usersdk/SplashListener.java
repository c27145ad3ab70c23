// Stand-in for the YYH (appchina) user SDK's splash listener.
package com.appchina.usersdk;

public interface SplashListener {
    void onAnimOver();
}
