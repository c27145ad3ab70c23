package cn.draritro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** The user's part on the login screen: open what showloginView started, fill the account panel, tap login. */
public class LoginScreen {

    /** Creates the LoginActivity that SdkCenterManger.showloginView started from the game's activity. */
    public static LoginActivity open(Activity game) {
        // getNextStartedActivity takes the intent off the queue, so each open needs its own
        // showloginView or showReloginView call.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    public static <T extends View> T view(Activity a, String id) {
        // Searches the whole decor view, so any panel's views are found; the generic cast is
        // unchecked, so a wrong type fails at the caller.
        return a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** Types account and password into kkk_login_account_username / _password and taps kkk_login_account_login. */
    public static void login(Activity login, String account, String password) {
        ((EditText) view(login, "kkk_login_account_username")).setText(account);
        ((EditText) view(login, "kkk_login_account_password")).setText(password);
        view(login, "kkk_login_account_login").performClick();
    }
}
