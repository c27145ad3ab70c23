// Stand-in for the cocos2d-x game engine's platform callbacks (native in the real game): each callback the
// game gets is printed on one line.
package org.cocos2dx.lib;

public class PlatformHelper {

    public static void initSDKCallback(int state) {
        System.out.println("initSDKCallback state=" + state);
    }

    public static void loginCallback(int state, String userName, String userId, String token, String json) {
        System.out.println("loginCallback state=" + state + " userId=" + userId + " userName=" + userName
                + " token=" + token);
    }

    public static void logoutCallback(int code) {
        System.out.println("logoutCallback code=" + code);
    }

    public static void payCallback(int payState, String json) {
        System.out.println("payCallback payState=" + payState + " json=" + json);
    }
}
