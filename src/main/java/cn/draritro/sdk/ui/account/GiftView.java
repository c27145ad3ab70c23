/*
 * Shows the account's gift list and the detail page of a chosen gift. Construction inflates the
 * base layout into this view and starts a GiftInfoTask. showGiftList fills the data stub with game
 * gift rows and other-gift rows, while showNoData inflates the empty stub instead. A row tap goes
 * through GiftItemListener to getGiftDetailView, which rebinds one cached detail view to each gift
 * and attaches a GiftButtonListener. Gift codes appear in a single GiftDialog that is created on
 * first use and then reused.
 */
package cn.draritro.sdk.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.entry.GiftInfo;
import cn.draritro.sdk.ui.BaseAccountView;
import cn.draritro.sdk.ui.GiftDialog;

public class GiftView extends BaseAccountView {
    public View giftsView;
    public Button getGiftButton;
    public View detailView;
    //礼包类别  游戏礼包  其他游戏礼包
    public LinearLayout gameGiftLayout;
    public LinearLayout otherGiftLayout;
    public LinearLayout otherGiftContentLayout;
    /**
     * Colors for the state label when a gift is claimable and when it has ended; loaded along with
     * the drawables on the first detail view.
     */
    private int stateColor;
    private int stateOffColor;

    AccountActivity activity;
    /**
     * Holds whichever stub, data or no-data, was inflated last.
     */
    ViewStub dataViewStub;
    boolean isClaiming;
    /**
     * Created in initView and used for the base layout and every list row.
     */
    LayoutInflater inflater;
    /**
     * Created by the first showGiftCode or showGiftDialog call, which also fixes its copy
     * listener.
     */
    GiftDialog giftDialog;
    private TextView giftNameText;
    private TextView giftNumberText;
    private TextView giftContentText;
    private TextView giftMoneyText;
    private TextView exchangeContentText;
    private TextView exchangeTimeText;
    private TextView giftStateText;
    private Drawable stateDrawable;
    private Drawable stateOffDrawable;
    private Drawable buttonDrawable;
    private Drawable buttonOffDrawable;
    /**
     * The full result passed to showGiftList; gameGifts and otherGifts are read from it.
     */
    GiftInfo giftData = null;
    //数据获取类
    private GiftInfoTask loadTask;
    private TextView leftTimeText;


    public GiftView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Starts the loading task; loadTask keeps a reference to the running task.
     */
    private void loadGifts() {
        this.loadTask = new GiftInfoTask(this);
        this.loadTask.execute(new Void[0]);
    }

    private void initView(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Passing this as the parent attaches the layout to this view, and inflate then returns
        // this, so giftsView and this reach the same tree.
        this.giftsView = this.inflater.inflate(getResources().getIdentifier("kkk_gifts", "layout", context.getPackageName()), this);
        loadGifts();
    }

    final void showGiftList(Context context, GiftInfo gifts) {
        this.giftData = gifts;
        // A ViewStub can be inflated only once; afterwards it leaves the view tree and
        // findViewById no longer finds it, so this method and showNoData each work for one call.
        this.dataViewStub = (ViewStub) this.findViewById(getResources().getIdentifier("viewstub_data", "id", context.getPackageName()));
        this.dataViewStub.inflate();
        this.gameGiftLayout = (LinearLayout) this.giftsView.findViewById(getResources().getIdentifier("kkk_ll_game_gift", "id", context.getPackageName()));
        this.otherGiftLayout = (LinearLayout) this.giftsView.findViewById(getResources().getIdentifier("kkk_ll_other_gift", "id", context.getPackageName()));
        this.otherGiftContentLayout = (LinearLayout) this.giftsView.findViewById(getResources().getIdentifier("kkk_ll_other_gift_content", "id", context.getPackageName()));
        // Each game gift gets a row with its name, its shortened content and its remaining count,
        // plus a listener bound to that gift.
        for (int i = 0; i < this.giftData.gameGifts.size(); i++) {
            GiftInfo ngiftData = (GiftInfo) this.giftData.gameGifts.get(i);
            View view = this.inflater.inflate(getResources().getIdentifier("kkk_gifts_game_item", "layout", context.getPackageName()), null);
            view.setOnClickListener(new GiftItemListener(this, ngiftData));
            TextView giftName = (TextView) view.findViewById(getResources().getIdentifier("kkk_gift_name", "id", context.getPackageName()));
            TextView giftDetail = (TextView) view.findViewById(getResources().getIdentifier("kkk_gift_detail", "id", context.getPackageName()));
            TextView next = (TextView) view.findViewById(getResources().getIdentifier("kkk_tv_next", "id", context.getPackageName()));
            giftName.setText(ngiftData.name);
            String content = new String(ngiftData.content);
            // Content longer than 12 characters is cut to its first 11 plus "...": a 15-character
            // text shows as 11 characters and the dots, while a 12-character text stays whole.
            if (content.length() > 12)
                content = content.substring(0, 11) + "...";
            giftDetail.setText(content);
            next.setText("剩余" + ngiftData.remaining + "个");
            this.gameGiftLayout.addView(view);
            // The last game item has its divider cleared.
            if (i == -1 + this.giftData.gameGifts.size())
                (view.findViewById(getResources().getIdentifier("kkk_line", "id", context.getPackageName())))
                        .setBackgroundColor(Color.TRANSPARENT);
        }

        // With no other gifts, the whole other-gift section is hidden and the method ends here,
        // after the game rows are already shown.
        if ((this.giftData.otherGifts == null) || (this.giftData.otherGifts.isEmpty())) {
            this.otherGiftLayout.setVisibility(View.GONE);
            return;
        }
        // Other gifts reuse the game item layout but show the arrow icon and leave the
        // remaining-count text unset. They go into the content layout inside the section.
        for (int j = 0; j < this.giftData.otherGifts.size(); j++) {
            GiftInfo ogiftData = (GiftInfo) this.giftData.otherGifts.get(j);
            View line = this.inflater.inflate(getResources().getIdentifier("kkk_gifts_game_item", "layout", context.getPackageName()), null);
            line.setOnClickListener(new GiftItemListener(this, ogiftData));
            TextView otherGiftName = (TextView) line.findViewById(getResources().getIdentifier("kkk_gift_name", "id", context.getPackageName()));
            TextView otherGiftDetail = (TextView) line.findViewById(getResources().getIdentifier("kkk_gift_detail", "id", context.getPackageName()));
            ImageView nextIcon = (ImageView) line.findViewById(getResources().getIdentifier("kkk_iv_next", "id", context.getPackageName()));
            nextIcon.setVisibility(View.VISIBLE);
            otherGiftName.setText(ogiftData.name);
            String ocontent = new String(ogiftData.content);
            if (ocontent.length() > 12)
                ocontent = ocontent.substring(0, 11) + "...";
            otherGiftDetail.setText(ocontent);
            this.otherGiftContentLayout.addView(line);
            // Only the sixth other-gift row, index 5, has its divider cleared; every other row
            // keeps its divider.
            if (j == 5)
                (line.findViewById(getResources().getIdentifier("kkk_line", "id", context.getPackageName())))
                        .setBackgroundColor(Color.TRANSPARENT);
        }

    }

    final void showNoData(Context context) {
        // Inflates the no-data stub in place of the list.
        this.dataViewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_no_data", "id", context.getPackageName()));
        this.dataViewStub.inflate();
    }

    public View getGiftDetailView(GiftInfo ngiftData) {
        // The detail view, its child views, drawables and colors are looked up once and kept;
        // later calls only rebind the fields for the given gift.
        if (this.detailView == null) {
            this.detailView = LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("kkk_gifts_detail", "layout", getContext().getPackageName()), null);
            this.getGiftButton = ((Button) this.detailView.findViewById(getResources().getIdentifier("kkk_btn_get_gift", "id", getContext().getPackageName())));
            this.giftNameText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_gift_name", "id", getContext().getPackageName())));
            this.leftTimeText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_beleft_time", "id", getContext().getPackageName())));
            this.giftNumberText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_gift_number", "id", getContext().getPackageName())));
            this.giftContentText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_hint_gift_content", "id", getContext().getPackageName())));
            this.giftMoneyText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_hint_gift_content_money", "id", getContext().getPackageName())));
            this.exchangeContentText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_hint_gift_duihuan_content", "id", getContext().getPackageName())));
            this.exchangeTimeText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_hint_gift_duihuan_time", "id", getContext().getPackageName())));
            this.giftStateText = ((TextView) this.detailView.findViewById(getResources().getIdentifier("kkk_gift_state", "id", getContext().getPackageName())));
            this.stateDrawable = this.getContext().getResources().getDrawable(getResources().getIdentifier("kkk_gift_game_detail_state", "drawable", getContext().getPackageName()));
            this.stateOffDrawable = this.getContext().getResources().getDrawable(getResources().getIdentifier("kkk_gift_game_detail_state_off", "drawable", getContext().getPackageName()));
            this.buttonDrawable = this.getContext().getResources().getDrawable(getResources().getIdentifier("kkk_base_btn_selector", "drawable", getContext().getPackageName()));
            this.buttonOffDrawable = this.getContext().getResources().getDrawable(getResources().getIdentifier("kkk_gift_game_detail_button_off", "drawable", getContext().getPackageName()));
            this.stateColor = this.getContext().getResources().getColor(getResources().getIdentifier("kkk_gonelue_nav", "color", getContext().getPackageName()));
            this.stateOffColor = this.getContext().getResources().getColor(getResources().getIdentifier("kkk_gift_state_off", "color", getContext().getPackageName()));
        }

        this.giftNameText.setText(ngiftData.name);
        this.leftTimeText.setText(ngiftData.startTime + "至" + ngiftData.endTime);
        this.giftNumberText.setText("剩余数量：" + ngiftData.remaining);
        this.giftContentText.setText(ngiftData.content);
        this.giftMoneyText.setText(ngiftData.worth + "元");
        this.exchangeContentText.setText(ngiftData.exchangeContent);
        this.exchangeTimeText.setText(ngiftData.endTime);

        // Because the one detail view is reused, both branches set every visibility, so a
        // community gift shown earlier does not leave the exchange row hidden for the next gift.
        if (!TextUtils.isEmpty(ngiftData.communityUrl)) {
            this.giftStateText.setVisibility(View.GONE);
            detailView.findViewById(getResources().getIdentifier("kkk_rl_gift_duihuan", "id", getContext().getPackageName())).setVisibility(View.GONE);
            detailView.findViewById(getResources().getIdentifier("kkk_line6", "id", getContext().getPackageName())).setVisibility(View.GONE);
            detailView.findViewById(getResources().getIdentifier("kkk_line5", "id", getContext().getPackageName())).setVisibility(View.GONE);
        } else {
            this.giftStateText.setVisibility(View.VISIBLE);
            detailView.findViewById(getResources().getIdentifier("kkk_rl_gift_duihuan", "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
            detailView.findViewById(getResources().getIdentifier("kkk_line6", "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
            detailView.findViewById(getResources().getIdentifier("kkk_line5", "id", getContext().getPackageName())).setVisibility(View.VISIBLE);
        }

        // There are three button states, and a non-empty communityUrl takes precedence, leaving
        // the button enabled. Otherwise the gift is claimable only with remaining above 0 and
        // state not 0: remaining 5 with state 0 falls to the ended branch, and the button is
        // disabled.
        if (!TextUtils.isEmpty(ngiftData.communityUrl)) {
            // In the community case the state label is hidden above, so its text is left as it
            // was.
            this.getGiftButton.setText("领取社区礼包教程");
            this.getGiftButton.setBackgroundDrawable(this.buttonDrawable);
            this.getGiftButton.setTextColor(Color.WHITE);
            this.getGiftButton.setEnabled(true);
        } else if ((ngiftData.remaining > 0) && (ngiftData.state != 0)) {
            this.giftStateText.setText("目前可领取");
            this.giftStateText.setTextColor(this.stateColor);
            this.giftStateText.setBackgroundDrawable(this.stateDrawable);
            this.getGiftButton.setText("一键领取礼包");
            this.getGiftButton.setBackgroundDrawable(this.buttonDrawable);
            this.getGiftButton.setTextColor(Color.WHITE);
            this.getGiftButton.setEnabled(true);
        } else {
            this.giftStateText.setText("礼包发放结束");
            this.giftStateText.setTextColor(this.stateOffColor);
            this.giftStateText.setBackgroundDrawable(this.stateOffDrawable);
            this.getGiftButton.setText("抱歉，您来晚了，礼包已发完");
            this.getGiftButton.setBackgroundDrawable(this.buttonOffDrawable);
            this.getGiftButton.setTextColor(Color.WHITE);
            this.getGiftButton.setEnabled(false);
        }
        // A new listener replaces the one from the previous gift, so the button acts on the gift
        // now shown.
        this.getGiftButton
                .setOnClickListener(new GiftButtonListener(this, ngiftData));
        return this.detailView;
    }

    /**
     * Sets the code and shows the dialog; if this call creates the dialog, its copy button uses
     * GiftCopyListener, which copies the trimmed code.
     */
    public void showGiftCode(String code) {
        if (this.giftDialog == null) {
            this.giftDialog = new GiftDialog(getContext());
            this.giftDialog.setCopyCodeClick(new GiftCopyListener(this));
        }
        this.giftDialog.setCode(code);
        this.giftDialog.show();
    }

    /**
     * Uses the same dialog, with a title and content as well; if this call creates it, the copy
     * button uses GiftCopyOrDismissListener, which only closes on an empty code.
     */
    public void showGiftDialog(String code, String title, String content, String closeText) {
        if (this.giftDialog == null) {
            this.giftDialog = new GiftDialog(getContext());
            this.giftDialog.setCopyCodeClick(new GiftCopyOrDismissListener(this));
        }

        this.giftDialog.setCode(code);
        this.giftDialog.setTitle(title);
        this.giftDialog.setContent(content);
        // A null closeText keeps whatever close text the reused dialog already has.
        if (closeText != null)
            this.giftDialog.setCloseText(closeText);

        this.giftDialog.show();
    }

    /**
     * GiftItemListener reads this activity to show the detail page and hide the bottom bar.
     */
    @Override
    public void setActivity(AccountActivity activity) {
        this.activity = activity;
    }

}
