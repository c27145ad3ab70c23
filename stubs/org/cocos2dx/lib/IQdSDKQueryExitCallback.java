// Stand-in for the cocos2d-x game engine's exit callback: the game quits when the SDK says so.
package org.cocos2dx.lib;

public interface IQdSDKQueryExitCallback {
    void onExit();
}
