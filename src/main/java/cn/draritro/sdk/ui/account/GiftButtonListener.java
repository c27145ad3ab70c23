package cn.draritro.sdk.ui.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.sdk.WebviewPageActivity;
import cn.draritro.sdk.entry.GiftInfo;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;

/**
 * Opens a gift's page when it has a url, otherwise starts a claim; the owner's isClaiming flag
 * allows one claim at a time per view.
 */
class GiftButtonListener implements View.OnClickListener {
    final GiftView owner;
    GiftInfo gift = null;

    public GiftButtonListener(GiftView gv, GiftInfo g) {
        owner = gv;
        gift = g;
    }

    public void onClick(View v) {
        if (!TextUtils.isEmpty(gift.url)) {
            Intent intent = new Intent(owner.activity, WebviewPageActivity.class);
            intent.putExtra("webview_url", gift.url);
            intent.putExtra("flag", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
        } else {
            // isClaiming is set here and cleared only by GiftClaimTask when its result is handled,
            // so a second tap while claiming just shows a toast.
            if (owner.isClaiming) {
                ToastUitl.ToastMessage(owner.activity, "礼包在领取中...");
                Logger.d("礼包在领取中。。。");
            } else {
                owner.isClaiming = true;
                new GiftClaimTask(owner).execute(gift);
            }
        }
    }
}
