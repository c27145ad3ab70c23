/*
 * Opens the detail page for one gift row; GiftView reuses a single detail view and rebinds it to
 * this row's GiftInfo on each tap.
 */
package cn.draritro.sdk.ui.account;

import android.view.View;

import cn.draritro.sdk.entry.GiftInfo;

class GiftItemListener implements View.OnClickListener {

    final GiftView giftView;
    GiftInfo giftInfo;

    public GiftItemListener(GiftView giftView, GiftInfo giftInfo) {
        this.giftView = giftView;
        this.giftInfo = giftInfo;
    }

    @Override
    public void onClick(View view) {
        this.giftView.activity.showPage(this.giftView.getGiftDetailView(this.giftInfo));
        this.giftView.activity.hideBottomBar();
    }
}
