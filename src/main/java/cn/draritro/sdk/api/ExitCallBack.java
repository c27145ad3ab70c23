package cn.draritro.sdk.api;

/**
 * 退出对话框回调, code 0 退出游戏 2 继续游戏
 */
public interface ExitCallBack {
    void onFinish(String msg, int code);
}
