// Stand-in for the YYH (appchina) user SDK's floating toolbar: a "切换账号" button over the game that signs in
// the account "yyh.account" now names (or signs out when none is set) and tells the account-centre listener.
package com.appchina.usersdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

public class YYHToolBar {

    private static YYHToolBar instance;
    private final Activity activity;
    private final AccountCenterListener listener;
    private Button button;

    private YYHToolBar(Activity activity, AccountCenterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static YYHToolBar getInstance(Activity activity, int position, int offset, int orientation,
            boolean hide, AccountCenterListener listener, boolean showAccount, Object extra, boolean showSwitch) {
        if (instance == null || instance.activity != activity) {
            instance = new YYHToolBar(activity, listener);
        }
        return instance;
    }

    public void show() {
        if (button != null) {
            return;
        }
        button = new Button(activity);
        button.setText("切换账号");
        button.setOnClickListener(v -> {
            Account old = AccountManager.current;
            AccountManager.current = AccountManager.signIn();
            if (AccountManager.current == null) {
                listener.onLogout();
            } else {
                listener.onChangeAccount(old, AccountManager.current);
            }
        });
        activity.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
