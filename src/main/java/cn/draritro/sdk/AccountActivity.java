/*
 * Shows the account center screen with four tabs: hot, gift, strategy and account. Each tab's page
 * view is swapped into one central container, with a page stack for back navigation and a bottom
 * tab bar. onCreate needs KkkService.userData and copies it into the static sessionConfig. It then
 * binds views, builds the pages, loads the tab icons, selects the requested tab and starts an
 * AccountInfoTask. The page_index, open_view and extend extras pick the first tab and an optional
 * extra account view, which openExtraPage opens once. After that, back and close end the activity,
 * returning code 0 when the real-name state is 1.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.entry.AccountInfo;
import cn.draritro.sdk.ui.BaseAccountView;
import cn.draritro.sdk.ui.account.AccountPageView;
import cn.draritro.sdk.ui.account.GiftView;
import cn.draritro.sdk.ui.account.HotspotView;
import cn.draritro.sdk.ui.account.StrategyView;
import cn.draritro.sdk.util.LogStats;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executors;

public class AccountActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static AccountActivity instance;
    public static List cachedList = null;
    /**
     * Rebuilt from KkkService.userData on each onCreate; the back and close handlers read its
     * real-name state when an extra page was opened.
     */
    public static AccountInfo sessionConfig = null;
    private Drawable strategyOn;
    private Drawable strategyOff;
    private Drawable accountOn;
    private Drawable accountOff;
    /**
     * Taken from the open_view extra, with 0 when it is absent. In openExtraPage, 1 opens the
     * extend view with extendData and 2 opens the default account view.
     */
    private int openView;
    private String extendData;
    public TextView titleView;
    /**
     * Holds either the task started in onCreate or a later one started from onBackPressed;
     * onDestroy cancels whichever is stored last.
     */
    AccountInfoTask loadTask;
    Dialog dialog;
    private LinearLayout rootLayout;
    private RelativeLayout centerView;
    private Button hotButton;
    private Button giftButton;
    private Button strategyButton;
    private Button accountButton;
    AccountPageView accountPage;
    private StrategyView strategyPage;
    private GiftView giftPage;
    /**
     * Always the view on top of pageStack; the navigation handlers compare it with the four tab
     * pages to tell a tab page from a subpage.
     */
    private View currentPage;
    private LinearLayout bottomBar;
    private Button backButton;
    private ImageView closeButton;
    private HotspotView hotPage;
    private Drawable hotOn;
    private Drawable hotOff;
    private Drawable giftOn;
    private Drawable giftOff;
    private int navColor = 0;
    /**
     * Every showPage call pushes, tab switches included, so the stack keeps growing with tab
     * history until goBack pops it.
     */
    private Stack pageStack = new Stack();
    /**
     * Indexed by tab number 0 to 3, the same numbers that selectTab and updateTabStyles take.
     */
    private String[] tabTitles = new String[]{"热点", "礼包", "攻略", "账号"};
    /**
     * Once true, back and close end the activity instead of navigating between pages.
     */
    boolean extendHandled = false;

    public static AccountActivity getInstance() {
        return instance;
    }

    /**
     * Opens on tab openIndex with no extra view and no extend data.
     */
    public static void start(Activity activityFrom, int openIndex) {
        startWithExtra(activityFrom, openIndex, 0, null);
    }

    /**
     * A view of 0 and an empty extend are left out of the intent, so onCreate reads open_view as 0
     * and leaves extendData null.
     */
    public static void startWithExtra(Activity activityFrom, int index, int view, String extend) {
        Intent intent = new Intent(activityFrom, AccountActivity.class);
        intent.putExtra("page_index", index);
        if (view != 0) {
            intent.putExtra("open_view", view);
        }

        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }

        // Request code 0; the code extra from finishWithCode reaches the caller's
        // onActivityResult.
        activityFrom.startActivityForResult(intent, 0);
    }

    /**
     * Compound drawables are drawn only with bounds set, so each icon is sized to its minimum
     * width and height before setCompoundDrawables uses it.
     */
    private void setDrawableBounds(Drawable d) {
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
    }

    /**
     * A category outside 0 to 3 shows no page and changes no style, but the bottom bar is still
     * shown.
     */
    private void selectTab(int category) {
        switch (category) {
            case 0:
                this.showPage(this.hotPage);
                this.updateTabStyles(0);
                LogStats.recordMenuClick(this, 0);
                break;
            case 1:
                this.showPage(this.giftPage);
                this.updateTabStyles(1);
                LogStats.recordMenuClick(this, 1);
                break;
            case 2:
                this.showPage(this.strategyPage);
                this.updateTabStyles(2);
                LogStats.recordMenuClick(this, 2);
                break;
            case 3:
                this.showPage(this.accountPage);
                this.updateTabStyles(3);
                LogStats.recordMenuClick(this, 3);
        }

        this.showBottomBar();
    }

    /**
     * All four buttons are reset to black with their off icons first, so exactly one stays
     * highlighted. An unknown category leaves none highlighted and keeps the title.
     */
    private void updateTabStyles(int category) {
        this.hotButton.setTextColor(Color.BLACK);
        this.hotButton.setCompoundDrawables(null, this.hotOff, null, null);
        this.giftButton.setTextColor(Color.BLACK);
        this.giftButton.setCompoundDrawables(null, this.giftOff, null, null);
        this.strategyButton.setTextColor(Color.BLACK);
        this.strategyButton.setCompoundDrawables(null, this.strategyOff, null, null);
        this.accountButton.setTextColor(Color.BLACK);
        this.accountButton.setCompoundDrawables(null, this.accountOff, null, null);
        switch (category) {
            case 0:
                this.titleView.setText(this.tabTitles[0]);
                this.hotButton.setTextColor(this.navColor);
                this.hotButton.setCompoundDrawables(null, this.hotOn, null, null);
                break;
            case 1:
                this.titleView.setText(this.tabTitles[1]);
                this.giftButton.setTextColor(this.navColor);
                this.giftButton.setCompoundDrawables(null, this.giftOn, null, null);
                break;
            case 2:
                this.titleView.setText(this.tabTitles[2]);
                this.strategyButton.setTextColor(this.navColor);
                this.strategyButton.setCompoundDrawables(null, this.strategyOn, null, null);
                break;
            case 3:
                this.titleView.setText(this.tabTitles[3]);
                this.accountButton.setTextColor(this.navColor);
                this.accountButton.setCompoundDrawables(null, this.accountOn, null, null);
        }

    }

    /**
     * Ids are looked up by name with getIdentifier, so the kkk_account layout from setContentView
     * must already be in place. Every button routes clicks to onClick.
     */
    private void bindViews() {
        this.rootLayout = (LinearLayout) this.findViewById(this.getResources().getIdentifier("kkk_parent", "id", this.getPackageName()));
        this.centerView = (RelativeLayout) this.findViewById(this.getResources().getIdentifier("kkk_center_view", "id", this.getPackageName()));
        this.titleView = (TextView) this.findViewById(this.getResources().getIdentifier("kkk_title", "id", this.getPackageName()));
        this.hotButton = (Button) this.findViewById(this.getResources().getIdentifier("kkk_btn_hot", "id", this.getPackageName()));
        this.giftButton = (Button) this.findViewById(this.getResources().getIdentifier("kkk_btn_libao", "id", this.getPackageName()));
        this.strategyButton = (Button) this.findViewById(this.getResources().getIdentifier("kkk_btn_gonglue", "id", this.getPackageName()));
        this.accountButton = (Button) this.findViewById(this.getResources().getIdentifier("kkk_btn_account", "id", this.getPackageName()));
        this.bottomBar = (LinearLayout) this.findViewById(this.getResources().getIdentifier("kkk_account_bottom", "id", this.getPackageName()));
        this.backButton = (Button) this.findViewById(this.getResources().getIdentifier("kkk_back", "id", this.getPackageName()));
        this.closeButton = (ImageView) this.findViewById(this.getResources().getIdentifier("kkk_close", "id", this.getPackageName()));
        this.hotButton.setOnClickListener(this);
        this.giftButton.setOnClickListener(this);
        this.strategyButton.setOnClickListener(this);
        this.accountButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // Text color for the selected tab, applied in updateTabStyles.
        this.navColor = this.getResources().getColor(this.getResources().getIdentifier("kkk_gonelue_nav", "color", this.getPackageName()));
    }

    /**
     * Must run after bindViews, because showPage adds to centerView and the title goes into
     * titleView. The hot page is pushed here, so after onCreate's selectTab the stack holds two
     * entries. For example, page_index 3 gives the stack hot then account, and page_index 0 puts
     * the hot page on it twice.
     */
    private void initPages() {
        this.hotPage = new HotspotView(this);
        this.accountPage = new AccountPageView(this);
        this.strategyPage = new StrategyView(this);
        this.giftPage = new GiftView(this);
        this.giftPage.setOnClickListener(this);
        this.hotPage.setActivity(this);
        this.accountPage.setActivity(this);
        this.strategyPage.setActivity(this);
        this.giftPage.setActivity(this);
        this.currentPage = this.hotPage;
        this.showPage(this.hotPage);
        this.titleView.setText(this.tabTitles[0]);
    }

    /**
     * Runs before selectTab in onCreate, because updateTabStyles reads these drawables.
     */
    private void loadTabIcons() {
        this.hotOn = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_hots_on", "drawable", this.getPackageName()));
        this.giftOn = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_gifts_on", "drawable", this.getPackageName()));
        this.strategyOn = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_gonglue_on", "drawable", this.getPackageName()));
        this.accountOn = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_account_on", "drawable", this.getPackageName()));
        this.hotOff = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_hots_off", "drawable", this.getPackageName()));
        this.giftOff = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_gifts_off", "drawable", this.getPackageName()));
        this.strategyOff = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_gonglue_off", "drawable", this.getPackageName()));
        this.accountOff = this.getResources().getDrawable(this.getResources().getIdentifier("kkk_home_account_off", "drawable", this.getPackageName()));
        this.setDrawableBounds(this.hotOn);
        this.setDrawableBounds(this.giftOn);
        this.setDrawableBounds(this.strategyOn);
        this.setDrawableBounds(this.accountOn);
        this.setDrawableBounds(this.hotOff);
        this.setDrawableBounds(this.giftOff);
        this.setDrawableBounds(this.strategyOff);
        this.setDrawableBounds(this.accountOff);
    }

    /**
     * Sets result code 0 with the value in the code extra, then finishes.
     */
    public void finishWithCode(int code) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        this.setResult(0, intent);
        this.finish();
    }

    /**
     * Pushes even when page is already on top, so the same view can sit on the stack more than
     * once. The old top loses focus before the new page is added and focused.
     */
    public void showPage(View page) {
        this.centerView.removeAllViews();
        if (this.pageStack.size() > 0) {
            ((View) this.pageStack.peek()).clearFocus();
        }

        this.pageStack.push(page);
        this.currentPage = page;
        this.centerView.addView(page);
        page.requestFocus();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Pops the current page and re-adds the one beneath it. With one page or none on the stack, it
     * finishes the activity and returns null.
     */
    public View goBack() {
        View page = null;
        if (this.pageStack.size() > 1) {
            try {
                // The leaving page is refreshed first if it is a BaseAccountView; any exception is
                // only printed, so going back still happens.
                if (this.currentPage instanceof BaseAccountView) {
                    ((BaseAccountView) this.currentPage).refreshView();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ((View) this.pageStack.pop()).clearFocus();
            page = (View) this.pageStack.peek();
            this.currentPage = page;
            // centerView is cleared before this add, so only the restored page is shown.
            this.centerView.removeAllViews();
            this.centerView.addView(page);
            page.requestFocus();
            // Coming back to the account tab page resets the title to the account tab title and
            // refreshes that page.
            if (this.currentPage == this.accountPage) {
                this.setTitle(this.tabTitles[3]);
                this.accountPage.refreshView();
            }
        } else {
            this.finish();
        }

        return page;
    }

    /**
     * Runs its switch at most once per instance, because extendHandled is set before it. With
     * openView 0 it does nothing and extendHandled stays false. Another value such as 3 opens
     * nothing but still sets the flag, so back then finishes.
     */
    public void openExtraPage() {
        if (this.openView != 0) {
            if (this.extendHandled) {
                return;
            }

            this.extendHandled = true;
            switch (this.openView) {
                case 1:
                    if (this.accountPage != null) {
                        this.accountPage.showExtendView(this.extendData);
                    }
                    break;
                case 2:
                    if (this.accountPage != null) {
                        this.accountPage.showDefaultView();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public void refreshAccount() {
        if (this.accountPage != null) {
            this.accountPage.updateAccountInfo();
        }

    }

    public void hideBottomBar() {
        // Only a visible bar gets hidden.
        if (this.bottomBar.getVisibility() == View.VISIBLE) {
            this.bottomBar.setVisibility(View.GONE);
        }

    }

    public void showBottomBar() {
        // Only a GONE bar is shown; a bar that is INVISIBLE stays as it is.
        if (this.bottomBar.getVisibility() == View.GONE) {
            this.bottomBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Checked in order: a web view page that can go back steps back in its history; after an extra
     * page, the activity ends; on a subpage, an open picker is dismissed or the page is popped; on
     * a tab page, the default back runs.
     */
    @Override
    public void onBackPressed() {
        if (BaseAccountView.webViewPage != null && this.currentPage == BaseAccountView.webViewPage && this.accountPage.webViewPage.webView.canGoBack()) {
            this.accountPage.webViewPage.webView.goBack();
        } else if (this.extendHandled) {
            switch (this.openView) {
                case 1:
                    // Real-name state 1 finishes with code 0 as the result; any other state
                    // finishes without setting a result.
                    if (sessionConfig.getRealNameState() == 1) {
                        this.finishWithCode(0);
                    } else {
                        this.finish();
                    }
                    break;
                default:
                    this.finish();
            }
        } else if (this.currentPage != this.hotPage && this.currentPage != this.giftPage && this.currentPage != this.strategyPage && this.currentPage != this.accountPage) {
            // An open picker only gets dismissed; the page stays until the next back press.
            if (this.accountPage.userInfoUpdateView != null && this.accountPage.userInfoUpdateView.pvOptions != null && this.accountPage.userInfoUpdateView.pvOptions.isShowing()) {
                this.accountPage.userInfoUpdateView.pvOptions.dismiss();
            } else {
                if (this.accountPage != null && this.accountPage.itemClicked) {
                    this.accountPage.itemClicked = false;
                    this.titleView.setText(this.tabTitles[3]);
                }

                // When the email view exists, account info is reloaded before going back. This
                // load uses execute, the default serial AsyncTask executor, unlike the load in
                // onCreate.
                if (this.accountPage.emailViewCreated) {
                    this.loadTask = new AccountInfoTask(this);
                    this.loadTask.execute(new Integer[0]);
                }

                this.goBack();
                this.showBottomBar();
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Tab buttons select by index. The back button follows onBackPressed without the picker check
     * or the email reload, and on a tab page it finishes instead of using the default back.
     */
    @Override
    public void onClick(View v) {
        if (v == this.hotButton) {
            this.selectTab(0);
        } else if (v == this.giftButton) {
            this.selectTab(1);
        } else if (v == this.strategyButton) {
            this.selectTab(2);
        } else if (v == this.accountButton) {
            this.selectTab(3);
        } else if (this.backButton == v) {
            if (BaseAccountView.webViewPage != null && this.currentPage == BaseAccountView.webViewPage && this.accountPage.webViewPage.webView.canGoBack()) {
                this.accountPage.webViewPage.webView.goBack();

            } else if (this.extendHandled) {
                switch (this.openView) {
                    case 1:
                        if (sessionConfig.getRealNameState() == 1) {
                            this.finishWithCode(0);
                        } else {
                            this.finish();
                        }
                        break;
                    default:
                        this.finish();
                }
            } else if (this.currentPage != this.hotPage && this.currentPage != this.accountPage && this.currentPage != this.strategyPage && this.currentPage != this.giftPage) {
                // Reached only after the web view check and extendHandled fail, so a subpage is
                // popped and the bar restored.
                this.goBack();
                this.showBottomBar();
            } else {
                this.finish();
            }
        } else if (v == this.closeButton) {

            if (this.extendHandled) {
                switch (this.openView) {
                    case 1:
                        if (sessionConfig.getRealNameState() == 1) {
                            this.finishWithCode(0);
                        } else {
                            this.finish();
                        }
                        break;
                    default:
                        this.finish();
                }
            } else {
                // Close on a web view page that can still go back pops that page off the stack
                // instead of finishing.
                if (BaseAccountView.webViewPage != null && this.currentPage == BaseAccountView.webViewPage && this.accountPage.webViewPage.webView.canGoBack()) {
                    this.goBack();
                    this.showBottomBar();
                    return;
                }

                this.finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the userData check, so instance points here even when the activity finishes
        // at once.
        instance = this;
        this.extendHandled = false;
        this.setContentView(this.getResources().getIdentifier("kkk_account", "layout", this.getPackageName()));
        // Without KkkService.userData, the activity finishes before any view is bound or
        // sessionConfig is created.
        if (KkkService.userData == null) {
            this.finish();
        } else {
            this.openView = this.getIntent().getIntExtra("open_view", 0);
            if (this.getIntent().hasExtra("extend")) {
                this.extendData = this.getIntent().getStringExtra("extend");
            }

            sessionConfig = new AccountInfo();
            sessionConfig.setUid(KkkService.userData.uid);
            sessionConfig.setUserName(KkkService.userData.userName);
            sessionConfig.setPhone(KkkService.userData.phone);
            sessionConfig.setEmail(KkkService.userData.email);
            sessionConfig.setNickName(KkkService.userData.nickName);
            sessionConfig.setStatus(KkkService.userData.status);
            sessionConfig.setRechargeLimitFlag(KkkService.userData.rechargeLimitFlag);
            sessionConfig.setRechargeLimit(KkkService.userData.rechargeLimit);
            sessionConfig.setRealNameState(KkkService.userData.realNameStatus);
            this.bindViews();
            this.initPages();
            this.loadTabIcons();
            // page_index defaults to 0; the selected tab is pushed above the hot page that
            // initPages pushed.
            this.selectTab(this.getIntent().getIntExtra("page_index", 0));
            this.loadTask = new AccountInfoTask(this);
            // A new cached thread pool lets this load run alongside other AsyncTasks instead of
            // waiting on the serial executor.
            this.loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so an instance set by a newer onCreate is kept.
        if (instance == this) {
            instance = null;
        }
        // cancel(true) may interrupt the load if it is running; a finished task is unaffected.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }

    }
}
