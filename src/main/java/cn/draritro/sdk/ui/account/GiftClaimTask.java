/*
 * Claims one gift off the UI thread and reports the outcome in the owning GiftView. doInBackground
 * sends a claim for the id of the first gift passed to execute, and onPostExecute hands the raw
 * response to showClaimResult on the UI thread. That result either shows the gift code or opens
 * one of two dialogs. The owner's isClaiming flag is cleared in every outcome, so another claim
 * can start.
 */
package cn.draritro.sdk.ui.account;

import android.os.AsyncTask;

import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.entry.GiftInfo;

import org.json.JSONObject;

class GiftClaimTask extends AsyncTask<GiftInfo, Void, String> {
    final GiftView owner;

    GiftClaimTask(GiftView gv) {
        owner = gv;
    }

    protected String claimGift(GiftInfo... params) {
        KkkApiClient client = KkkApiClient.createHttpClient(owner.getContext());
        return client.receivePackage(params[0].id);
    }

    protected void showClaimResult(String result) {
        try {
            // A response that is null or is not JSON throws here and falls through to the failure
            // dialog in the catch.
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("code");
            if (code == 0) {
                KkkApiClient client = KkkApiClient.createHttpClient(owner.getContext());
                String json = client.parseJsonData(result);
                obj = new JSONObject(json);
                // After a zero top-level code, a zero status shows the new code directly; any
                // other status shows the returned code in a dialog telling the user it was already
                // claimed, with a copy button.
                if (obj.getInt("status") == 0) {
                    owner.showGiftCode(obj.getString("code"));
                } else {
                    owner.showGiftDialog(obj.getString("code"), "您已经领取过该礼包", "礼包每人只能领取一个哦\n以下是您的礼包码", "复制礼包码");
                }
            } else {
                owner.showGiftDialog("", "礼包领取失败", "当前领取礼包人数比较多\n建议您稍后再试一次", "我知道了");
            }
        } catch (Exception e) {
            // a malformed or missing response is a failed claim
            owner.showGiftDialog("", "礼包领取失败", "当前领取礼包人数比较多\n建议您稍后再试一次", "我知道了");
        } finally {
            // In finally, so a parse error still lets the next tap start a claim.
            owner.isClaiming = false;
        }
    }

    protected String doInBackground(GiftInfo... params) {
        return claimGift(params);
    }

    protected void onPostExecute(String result) {
        showClaimResult(result);
    }
}
