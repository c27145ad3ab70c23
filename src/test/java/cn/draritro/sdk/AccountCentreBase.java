/*
 * Robolectric base for account-centre tests. Before each test it starts the stub API server,
 * resets the SDK, builds a host Activity on wifi and signs in a fresh account. open() then
 * launches AccountActivity from the intent the host started and waits for its user-info load.
 * Helpers find views by resource name, tap them and poll the main looper until a condition holds.
 * answer() swaps server actions, and restoreAnswers puts them back after the test.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.stub.ApiServer;

import com.talrovex.kkkwan.GameTestBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logs a fresh account in against the server stand-in and opens the account centre as the SDK does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountCentreBase {
    protected Activity host;
    protected AccountActivity centre;
    protected ApiServer.Account account;
    /**
     * Static, so ids and names stay unique across all tests in one run: the first sign-in gets
     * 70001 and "tester70001".
     */
    private static int next = 70000;
    /** A refusal that carries no msg, as a server may send. */
    protected static final ApiServer.Action NO_MSG = p -> {
        throw new ApiServer.Fail(1, null);
    };
    /**
     * Original server action for each request name, kept so each test leaves the shared action
     * table as it found it.
     */
    private final Map<String, ApiServer.Action> replaced = new HashMap<String, ApiServer.Action>();

    @Before
    public void login() throws Exception {
        ApiServer.start();
        GameTestBase.resetSdk();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        GameTestBase.onWifi(host);
        // Signs in with blank phone and email; a test that needs them calls signIn again, which
        // replaces account.
        signIn("", "");
    }

    /** Has the server answer this request kind with the given action until the test ends. */
    protected void answer(String name, ApiServer.Action action) {
        // putIfAbsent keeps the first original when the same name is replaced twice in one test.
        replaced.putIfAbsent(name, ApiServer.actions.get(name));
        ApiServer.actions.put(name, action);
    }

    @After
    public void restoreAnswers() {
        ApiServer.actions.putAll(replaced);
    }

    /** Logs a new account with this phone and email in, as the login screens would. */
    protected void signIn(String phone, String email) throws Exception {
        account = new ApiServer.Account();
        account.userId = ++next;
        account.account = "tester" + next;
        account.password = "secret1";
        account.phone = phone;
        account.email = email;
        ApiServer.accounts.put(account.account, account);
        ApiClient api = ApiClient.getInstance(host);
        String[] reply = new String[1];
        // The blocking login runs on its own thread and is joined, so reply[0] is filled before it
        // is decrypted; the one-element array lets the lambda store the result.
        Thread login = new Thread(() -> reply[0] = api.loginPasswordSync(account.account, account.password));
        login.start();
        login.join();
        api.applyLoginResult(0, api.decryptResponse(reply[0]));
    }

    /** Opens the centre the way the float menu and the pay checks do, and waits for the user info. */
    protected AccountActivity open(int tab, int view, String extend) throws Exception {
        // With no sub-view and no extra, the plain start is used; otherwise the start variant that
        // carries both.
        if (view == 0 && extend == null) {
            AccountActivity.start(host, tab);
        } else {
            AccountActivity.startWithExtra(host, tab, view, extend);
        }
        // Under Robolectric the host only records the started intent, so the centre is built from
        // that intent by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        centre = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        await(() -> centre.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return centre;
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper so
        // that posted results such as AsyncTask completions run; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    protected <T extends View> T view(View root, String id) {
        // Resolves the id by resource name at call time, inside the centre's package.
        return root.findViewById(centre.getResources().getIdentifier(id, "id", centre.getPackageName()));
    }

    protected <T extends View> T view(String id) {
        return view(centre.findViewById(android.R.id.content), id);
    }

    protected View page() {
        ViewGroup center = view("kkk_center_view");
        // Pages stack as children of the centre view, so the last child is the one on top.
        return center.getChildAt(center.getChildCount() - 1);
    }

    protected String title() {
        return ((TextView) view("kkk_title")).getText().toString();
    }

    /** Taps row i of the account tab. */
    protected void row(int i) {
        ViewGroup rows = view(centre.accountPage, "kkk_item_layout");
        // Rows sit at every other child, so row i is child 2*i: row 5 is child 10.
        rows.getChildAt(2 * i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(String id) {
        view(page(), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(String id, String text) {
        ((TextView) view(page(), id)).setText(text);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String dialogText(String id) {
        return ((TextView) view(dialog().findViewById(android.R.id.content), id)).getText().toString();
    }

    /** Waits for a dialog whose view id holds the given text. */
    protected void awaitDialog(String id, String text) throws Exception {
        await(() -> dialog() != null && dialog().isShowing() && view(dialog().findViewById(android.R.id.content), id) != null
                && text.equals(dialogText(id)));
    }

    protected void tapDialog(String id) {
        view(dialog().findViewById(android.R.id.content), id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
